/*
 * Collects a satisfaction score and a free-text remark for one case and submits them to the
 * server. The case ID arrives as an intent extra, and the score comes from a radio group.
 * Submitting re-reads the checked button and the text, then calls NetTransmit.reportEva. On
 * success it reopens the case list for the phone number this screen was started with and closes
 * itself; on failure it only shows a toast.
 */
package com.pelvalio.pocketcitymng;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.net.NetTransmit;
import com.pelvalio.pocketcitymng.type.Result;

@EActivity(R.layout.activity_case_detail_evaluate)
public class CaseDetailEvaluateActivity extends SherlockActivity {

	//满意度
	public static final int SCORE_GREAT_STSF = 4;
	public static final int SCORE_STSF = 3;
	public static final int SCORE_BASIC_STSF = 2;
	public static final int SCORE_NOT_STSF = 1;
	
	private static final String TAG = CaseDetailAlreadyAcceptActivity.class.getSimpleName();
    @ViewById
    TextView navHeaderTitle;
	@ViewById
	RelativeLayout navHeaderBackBtn;
	@ViewById
	TextView navHeaderBackBtnText;
	@ViewById
	RelativeLayout navHeaderRightBtn;
	@ViewById
	TextView navHeaderRightBtnText;
	@ViewById
	RadioGroup radioGroupEva;
	@ViewById
	RadioButton radioBtnGreatStsf;
	@ViewById
	RadioButton radioBtnStsf;
	@ViewById
	RadioButton radioBtnBasicStsf;
	@ViewById
	RadioButton radioBtnNotStsf;
	@ViewById
	EditText editEva;
	
	@Bean
	NetTransmit mNet;
	private String mCaseID;
	/**
	 * Stays 0 until a button is checked, and postData sends whatever value it holds, including
	 * that 0.
	 */
	private int mEvaType;
	private String mEvaDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
	}

	@AfterViews
	void initValue() {
		navHeaderTitle.setText("评价操作");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Stays null when the intent has no extras, and is passed to reportEva as is.
			mCaseID = bundle.getString(CaseMyActivity.INTENT_EXTRA_CASEID);			
		}
		// Keeps mEvaType in step with the selection as the user changes it; the branches map each
		// button ID to one score constant.
		radioGroupEva.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioBtnGreatStsf) {
					mEvaType = SCORE_GREAT_STSF;
				} else if (checkedId == R.id.radioBtnStsf) {
					mEvaType = SCORE_STSF;
				} else if (checkedId == R.id.radioBtnBasicStsf) {
					mEvaType = SCORE_BASIC_STSF;
				} else if (checkedId == R.id.radioBtnNotStsf) {
					mEvaType = SCORE_NOT_STSF;
				}
			}
		});
	}
	
	@Click
	void navHeaderBackBtn() {
		Log.i(TAG, "navHeaderBackBtnClick");
		finish();
	}
	
	@Click
	void navHeaderRightBtn() {
		Log.i(TAG, "navHeaderRightBtnClick");
		// The order matters because postData reads mEvaType and mEvaDesc from fields, so both must
		// be set before it is called.
		checkEva();
		mEvaDesc = editEva.getText().toString().trim();
		postData();
	}

	/**
	 * Reads the buttons directly at submit time, so the score matches the visible selection even
	 * when no change event fired, for example when a button was already checked in the layout
	 * before the listener was attached; with none checked, mEvaType is left unchanged.
	 */
	private void checkEva() {
		if (radioBtnGreatStsf.isChecked()) {
			mEvaType = SCORE_GREAT_STSF;
		} else if (radioBtnStsf.isChecked()) {
			mEvaType = SCORE_STSF;
		} else if (radioBtnBasicStsf.isChecked()) {
			mEvaType = SCORE_BASIC_STSF;
		} else if (radioBtnNotStsf.isChecked()) {
			mEvaType = SCORE_NOT_STSF;
		}
	}

	private void postData() {
		mNet.reportEva(mCaseID, mEvaType, mEvaDesc, new NetTransmit.ResultCallback() {			
			@Override
			public void onResult(Result result) {
				if (result.isSus()) {
					showToast("处理成功!");
					// On success it goes back to the list screen and forwards the phone number
					// from this screen's own intent, so CaseMyActivity queries the same user's
					// cases again; finish then drops this screen from the back stack.
					Intent intent = CaseMyActivity_.intent(CaseDetailEvaluateActivity.this)
							.get();
					intent.putExtra(CaseMyActivity.INTENT_EXTRA_PHONENUMBER, getIntent().getStringExtra(CaseMyActivity.INTENT_EXTRA_PHONENUMBER));
					startActivity(intent);		
					finish();	
				} else {
					showToast("处理失败!");
				}
			}
		});
	}

	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}	
	
	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
