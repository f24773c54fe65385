/*
 * Runs a contacts search built from the name and phone fields plus the account and password that
 * login saved on PcmApplication. The four values go in a map to NetTransmit.contactsQuery, with
 * the same callback type login uses. A non-empty list opens ContactsInfoActivity_ with the list as
 * an extra and closes this screen; an empty one shows a toast.
 */
package com.pelvalio.pocketcitymng;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.activity_contacts_query)
public class ContactsQueryActivity extends SherlockActivity {

	private static final String TAG = ContactsLoginActivity.class
			.getSimpleName();

	private PcmApplication app;

	@ViewById
	TextView navHeaderBackBtnText, navHeaderRightBtnText;
	@ViewById
	EditText editName, editTelphone;

	@Bean
	NetTransmit mTransmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the layout is set, which the generated subclass does after this
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Click
	void navHeaderBackBtn() {
		Log.i(TAG, "navHeaderBackBtnClick");
		finish();
	}

	@Click
	void navHeaderRightBtnText() {
		contactsQuery();
	}

	@AfterViews
	void initValue() {
		Log.i(TAG, "AtferView");
		Log.i(TAG, "AtferView");
		Log.i(TAG, "AtferView");
		Log.i(TAG, "AtferView");
	}

	private void contactsQuery() {

		// Reads whatever ContactsLoginActivity last stored, so a search depends on a prior
		// successful login.
		app = (PcmApplication) getApplication();
		String user_account = app.getUser_account();
		String user_password = app.getUser_password();

		String name = editName.getText().toString();
		// Both fields go out as typed, including empty strings; nothing is checked here.
		String telphone = editTelphone.getText().toString();

		// These keys are the parameter names handed to contactsQuery.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_account", user_account);
		map.put("user_password", user_password);
		map.put("name", name);
		map.put("telphone", telphone);

		mTransmit.contactsQuery(map, new NetTransmit.ContactsLoginCallback() {

			@Override
			public void onResult(List<ContactsBean> contactsList) {
				// As at login, an empty list is the only not-found case handled.
				if (contactsList.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(ContactsQueryActivity.this,
							ContactsInfoActivity_.class);
					intent.putExtra("contactsList", (Serializable) contactsList);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(ContactsQueryActivity.this, "无对应的通讯录", 1000)
							.show();
				}
			}
		});

	}

}
