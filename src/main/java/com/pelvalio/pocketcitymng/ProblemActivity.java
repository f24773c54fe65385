/*
 * Collects a feedback submission from four checkboxes and a free-text field, and sends it through
 * NetTransmit with the client id held by the application object. A tap on the right header button
 * builds a comma-joined string of the checked boxes' labels and trims the typed text. It posts
 * only when at least one of the two is non-empty. The result callback shows a toast and closes the
 * screen on success. problemType and problemDesc are fields rebuilt on every tap and read by
 * postProblemData right afterwards.
 */
package com.pelvalio.pocketcitymng;

import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.net.NetTransmit;
import com.pelvalio.pocketcitymng.type.Result;

/**
 * 问题反馈页面
 */
@EActivity(R.layout.activity_problem)
public class ProblemActivity extends SherlockActivity{

    private static final String TAG = ProblemActivity.class.getSimpleName();

    @ViewById
    TextView   navHeaderTitle;
    @ViewById
    TextView   navHeaderBackBtnText;
    @ViewById
    RelativeLayout navHeaderBackBtn;
    @ViewById
    RelativeLayout navHeaderRightBtn;
    @ViewById
    TextView navHeaderRightBtnText;
    
    @ViewById
    CheckBox boxBtnopreation;
    @ViewById
    CheckBox boxBtnview;
    @ViewById
    CheckBox boxBtnspeed;
    @ViewById
    CheckBox boxBtnreport;
    
    @ViewById
    EditText problemEdit;
    
	@Bean
	NetTransmit        mNet;
	
	@App
    PcmApplication app;  
	private String client_id;
	
	private String problemDesc;
	
	private String problemType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The screen uses the nav header views from its layout, so the action bar is hidden as
        // soon as the activity is created.
        getSupportActionBar().hide();
	}
	
	
	/**
	 * 界面初始化
	 */
	@AfterViews
	void initValue(){
		navHeaderTitle.setText("问题反馈");

	}
	
	@Click
	void navHeaderBackBtn(){
		Log.i(TAG, "navHeaderBackBtnClick");
		finish();
	}
	
	
	@Click
	void navHeaderRightBtn(){
		Log.i(TAG, "navHeaderRightBtnClick");
		problemDesc = problemEdit.getText().toString().trim();
		// Reset on each tap so a second submission does not append to the labels collected by the
		// previous one.
		problemType = "";
		if(boxBtnopreation.isChecked()){
            problemType += boxBtnopreation.getText() + ",";
        }
        if(boxBtnview.isChecked()){
            problemType += boxBtnview.getText() + ",";
        }
        if (boxBtnspeed.isChecked()) {
            problemType += boxBtnspeed.getText() + ",";
        }
        if (boxBtnreport.isChecked()) {
            problemType += boxBtnreport.getText() + ",";
        }
        // Drops the trailing comma left by the last appended label; with two boxes labelled A and
        // B checked, "A,B," becomes "A,B".
        if(!problemType.equals("")){
        	problemType = problemType.substring(0, problemType.length()-1);
        }
        
        // Posting needs either a checked box or typed text; either one alone is enough.
        if(problemType.equals("") && problemDesc.equals("")){
        	showToast("请选择需要反馈的问题!");
        }else{
        	// The client id is read from the application at submit time rather than when the
        	// screen opens.
        	client_id = app.getClient_id();
        	postProblemData();
        }

	}
	
	private void postProblemData(){
		
		mNet.reportProblemEva(problemType, problemDesc, client_id, new NetTransmit.ResultCallback() {
			@Override
			public void onResult(Result result) {
				if(result.isSus()){
					showToast("处理成功!");
					finish();
				}else{
					// On failure the screen stays open with its input intact, so the same
					// selection can be sent again.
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
