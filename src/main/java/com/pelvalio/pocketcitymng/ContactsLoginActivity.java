/*
 * Checks an account and password for contacts access, after first making sure both fields are
 * non-empty. Both are sent through NetTransmit.contactsLogin. A non-empty result counts as access:
 * the credentials are saved on PcmApplication for later queries, and the list goes to
 * ContactsInfoActivity_ as a Serializable extra before this screen closes. An empty result only
 * shows a toast.
 */
package com.pelvalio.pocketcitymng;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.entity.ContactsBean;
import com.pelvalio.pocketcitymng.net.NetTransmit;

import java.io.Serializable;
import java.util.List;

@EActivity(R.layout.activity_contacts_login)
public class ContactsLoginActivity extends SherlockActivity {

	private static final String TAG = ContactsLoginActivity.class
			.getSimpleName();
	private PcmApplication app;
	@ViewById
	Button login_button;
	@ViewById
	EditText username_edit, password_edit;
	@Bean
	NetTransmit mTransmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the content view is set; the AndroidAnnotations subclass sets the layout
		// only after this method returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Click
	void login_button() {
		contactsLogin();
	}

	@AfterViews
	void initValue() {
		Log.i(TAG, "AtferView");
		Log.i(TAG, "AtferView");
		Log.i(TAG, "AtferView");
		Log.i(TAG, "AtferView");
	}

	private void contactsLogin() {
		String user_account = username_edit.getText().toString();
		String user_password = password_edit.getText().toString();
		// getText().toString() does not return null, so the empty check is the real test. The
		// account is checked first, so its toast wins when both fields are empty.
		if (user_account != null && !"".equals(user_account)) {
			if (user_password != null && !"".equals(user_password)) {
				// Final copies let the anonymous callback read the values.
				final String _user_account = user_account;
				final String _user_password = user_password;

				mTransmit.contactsLogin(user_account, user_password,
						new NetTransmit.ContactsLoginCallback() {

							@Override
							public void onResult(List<ContactsBean> contactsList) {
								// Any non-empty list counts as success; its contents are not
								// checked here.
								if (contactsList.size() > 0) {

									app = (PcmApplication) getApplication();
									// Saved on the application object so ContactsQueryActivity can
									// send them with each later search.
									app.setUser_account(_user_account);
									app.setUser_password(_user_password);

									Intent intent = new Intent();
									intent.setClass(ContactsLoginActivity.this,
											ContactsInfoActivity_.class);
									// The cast requires a runtime list that is Serializable,
									// otherwise it throws ClassCastException.
									intent.putExtra("contactsList",
											(Serializable) contactsList);
									startActivity(intent);
									// Finishing removes the login screen from the back stack, so
									// going back from the info screen skips it.
									finish();
								} else {
									Toast.makeText(ContactsLoginActivity.this,
											"你没有权限查看通讯录！", 1000).show();
								}
							}
						});
			} else {
				Toast.makeText(this, "请输入登录密码", 1000).show();
			}
		} else {
			Toast.makeText(this, "请输入登录帐号", 1000).show();
		}
	}

}
