/*
 * Asks for the user's phone number, checks it, and opens the case list for that number. The field
 * is pre-filled from the "myphone" entry in the "reportphone" preferences, which this class only
 * reads. Submitting trims the input, rejects it if it is empty or fails the mobile-number pattern,
 * and otherwise starts CaseMyActivity with the number as an extra.
 */
package com.pelvalio.pocketcitymng;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EActivity(R.layout.activity_case_query)
public class CaseQueryActivity extends SherlockActivity {
	
	private static final String TAG = CaseQueryActivity.class.getSimpleName();;
    @ViewById
    RelativeLayout navHeaderBackBtn;
    @ViewById
    TextView navHeaderBackBtnText;
    @ViewById
    TextView navHeaderTitle;
	@ViewById
	EditText editPhoneNumber;
    @ViewById
    RelativeLayout navHeaderRightBtn;
    @ViewById
    TextView navHeaderRightBtnText;
   
	private String mPhonenumber;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate because the @AfterViews method initValue runs after this point and reads
		// sp straight away.
		sp = getSharedPreferences("reportphone", Context.MODE_PRIVATE);
		getSupportActionBar().hide();
	}
	
	@AfterViews
	void initValue() {
		// With no saved entry, the field starts out empty.
		String phone = sp.getString("myphone", "");
		editPhoneNumber.setText(phone);
		navHeaderTitle.setText("问题查询");
	}
	
	@Click
	void navHeaderBackBtn() {
		Log.i(TAG, "navHeaderBackBtnClick");
		finish();
	}
	
	@Click
	void navHeaderRightBtn() {
		Log.i(TAG, "navHeaderRightBtnClick");
		mPhonenumber = editPhoneNumber.getText().toString().trim();
		if("".equals(mPhonenumber)) {
			showToast("请填入电话号码!");
		} else {
			//判断电话号码
			Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(18[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	        Matcher m = p.matcher(mPhonenumber);
	        if (!m.matches()) {
	        	showToast("电话号码格式不对!");
	        } else {
				Intent intent = CaseMyActivity_.intent(this)
						.get();	
				// This flag suppresses the onUserLeaveHint callback on this activity as the new
				// screen covers it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);	
				intent.putExtra(CaseMyActivity.INTENT_EXTRA_PHONENUMBER, mPhonenumber);
				startActivity(intent);
	        }
		}
	}
	
	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}	
	
	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
