/*
 * Share page with a header and a set of share rows. The right header button is hidden, and the
 * back button simply finishes the activity. The logout button asks for confirmation in a dialog;
 * on confirm, the activity finishes with RESULT_OK so its caller can handle the logout.
 */
package com.pelvalio.pocketcitymng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_share)
public class ShareActivity extends SherlockActivity {

	private static final String TAG = SettingActivity.class.getSimpleName();

	@ViewById
	TextView           navHeaderTitle;
	@ViewById
	TextView           navHeaderBackBtnText;
	@ViewById
	RelativeLayout     navHeaderBackBtn;
	@ViewById
	RelativeLayout     navHeaderRightBtn;
	@ViewById
	TextView           navHeaderRightBtnText;

	@ViewById
	LinearLayout btnShareSMS;
	@ViewById
	LinearLayout btnShareWMS;
	@ViewById
	LinearLayout btnShareWMSFriends;
	@ViewById
	LinearLayout btnShareTwitter;
	@ViewById
	LinearLayout btnShareQQ;
	@ViewById
	LinearLayout btnShareQQZone;


	@ViewById
	Button             btnLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
	}

	@AfterViews
	void initValue(){
		// The right button gets a label, but the next lines hide it with INVISIBLE, which keeps
		// its layout space without showing it.
		navHeaderBackBtnText.setText("返回");
		navHeaderTitle.setText("分享");
		navHeaderRightBtnText.setText("查询");
		navHeaderRightBtn.setVisibility(View.INVISIBLE);
	}

	@Click
	void navHeaderBackBtn(){
		Log.i(TAG, "navHeaderBackBtnClick");
		finish();
	}

	@Click
	void navHeaderRightBtn(){
		Log.i(TAG, "navHeaderRightBtnClick");
	}

	@Click
	void btnShareSMS(){
	}

	@Click
	void btnShareWMS(){
		// 微信
	}

	@Click
	void btnShareWMSFriends(){
		// 朋友圈
	}

	@Click
	void btnShareTwitter(){
		// twitter
	}
	
	void btnShareQQ(){
		// QQ
	}

	void btnShareQQZone(){
		// QQ空间
	}

	@Click
	void btnLogout(){
		// 退出登录
		showExitDlg();
	}

	private void showExitDlg() {
		DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons share this listener. The positive button ends the screen; the
				// negative one just closes the dialog and leaves the page open.
				if(which==DialogInterface.BUTTON_POSITIVE){
					Intent mIntent = new Intent();   
					// The intent carries no extras; the caller only needs the RESULT_OK code to
					// know the user confirmed leaving.
					ShareActivity.this.setResult(RESULT_OK, mIntent);  
					finish();
				}
				else{
					dialog.dismiss();
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出？");
		builder.setPositiveButton("确定", dialogOnClickListener);
		builder.setNegativeButton("取消", dialogOnClickListener);
		builder.show();
	}
}
