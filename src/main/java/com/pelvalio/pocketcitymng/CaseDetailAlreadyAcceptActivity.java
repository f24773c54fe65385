/*
 * Shows the detail of an accepted case and lets the user go on to rate it. initValue reads the
 * case id and status from the intent and sets an empty CaseInfo and its attachment list as
 * placeholders; requestData then asks NetTransmit for the case. When the callback returns a
 * non-null CaseInfo, it fills the text views, turns the score into a label via getEvaText,
 * replaces mAttachs and rebuilds the attachment grid, sized by resizeGrid. A grid click opens the
 * attachment's local file with a viewer chosen by media type. The right header button starts the
 * evaluation screen with the case id and the phone number this screen was given.
 */
package com.pelvalio.pocketcitymng;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.adapter.AttachFilesAdapter;
import com.pelvalio.pocketcitymng.entity.CaseInfo;
import com.pelvalio.pocketcitymng.entity.ReportInfo;
import com.pelvalio.pocketcitymng.net.NetTransmit;

import java.io.File;
import java.util.List;

import player.util.Logger;
import player.util.MediaFile;

@EActivity(R.layout.activity_case_detail_already_accept)
public class CaseDetailAlreadyAcceptActivity extends SherlockActivity {
	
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
	
	@Bean
	NetTransmit mNet;
	@ViewById
	TextView textCaseTitle;
	@ViewById
	TextView textCaseCountyName;
	@ViewById
	TextView textCaseReportPeople;
	@ViewById
	TextView textCasePhoneNumber;
	@ViewById
	TextView textCaseReportTime;
	@ViewById
	TextView textCaseAddress;
	@ViewById
	TextView textCaseDesc;
	@ViewById
	TextView textCaseStatus;
	@ViewById
	TextView textCaseOpinion;
	@ViewById
	TextView textCaseDealTime;
	@ViewById
	TextView textCaseEvaluateScore;
	@ViewById
	TextView textCaseEvaluateDesc;
	@ViewById
	GridView grid;
	private String mCaseID;
	private CaseInfo mCaseInfo;
	private AttachFilesAdapter mAdapter;
	private List<ReportInfo.AttachFile> mAttachs;
	private String mCaseStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
	}

	@AfterViews
	void initValue() {
		navHeaderTitle.setText("案件已受理");
		navHeaderRightBtnText.setText("评价");
		Bundle bundle = getIntent().getExtras();
		// Without extras, mCaseID and mCaseStatus stay null and are still passed to the query.
		if (bundle != null) {
			mCaseID = bundle.getString(CaseMyActivity.INTENT_EXTRA_CASEID);
			mCaseStatus = bundle.getString(CaseMyActivity.INTENT_EXTRA_CASESTATUS);
		}
		mCaseInfo = new CaseInfo();
		mAttachs = mCaseInfo.getAttachFiles();
		requestData();
	}
	
//    获取详细数据
    private void requestData() {
	    mNet.queryCaseDetailAlreadyAccept(mCaseID, mCaseStatus, new NetTransmit.CaseDetailAlreadyAcceptCallback() {
			@Override
			public void onResult(CaseInfo caseInfo) {
				// A null result leaves the screen as laid out, with the placeholder attachment
				// list.
				if (caseInfo != null) {
					mCaseInfo = caseInfo;
					textCaseTitle.setText(caseInfo.getCaseTitle());
					textCaseCountyName.setText(caseInfo.getCaseCountyName());
					textCaseReportPeople.setText(caseInfo.getCaseReportPeople());
					textCasePhoneNumber.setText(caseInfo.getCasePhone());
					textCaseReportTime.setText(caseInfo.getCaseReportTime());
					textCaseAddress.setText(caseInfo.getCaseAddress());
					textCaseDesc.setText(caseInfo.getCaseDesc());
					textCaseStatus.setText("已受理");
					textCaseOpinion.setText(caseInfo.getCaseOpinion());
					textCaseDealTime.setText(caseInfo.getCaseDealTime());
					textCaseEvaluateScore.setText(getEvaText(caseInfo.getCaseEvaluateScore()));
					textCaseEvaluateDesc.setText(caseInfo.getCaseEvaluateDesc());
					
					// mAttachs is replaced here because both the item click listener and
					// resizeGrid read it.
					mAttachs = caseInfo.getAttachFiles();
					mAdapter = new AttachFilesAdapter(CaseDetailAlreadyAcceptActivity.this, mAttachs);
					grid.setAdapter(mAdapter);
					grid.setOnItemClickListener(itemClickListener);
					resizeGrid();
					Log.i(TAG, "attaches num:" + mAttachs.size());
				}
			}
		});
    }
    
//    满意度分值转为文字
    private String getEvaText(String score) {
    	// Scores are compared as strings against the evaluation screen's constants. Calling equals
    	// on the constant means a null score falls through to the not-evaluated label.
    	if (String.valueOf(CaseDetailEvaluateActivity.SCORE_GREAT_STSF).equals(score)) {
    		return "非常满意";
    	} else if (String.valueOf(CaseDetailEvaluateActivity.SCORE_STSF).equals(score)) {
    		return "满意";
    	} else if (String.valueOf(CaseDetailEvaluateActivity.SCORE_BASIC_STSF).equals(score)) {
    		return "基本满意";
    	} else if (String.valueOf(CaseDetailEvaluateActivity.SCORE_NOT_STSF).equals(score)) {
    		return "不满意";
    	}
    	return "未评价";
    }
	
	@Click
	void navHeaderBackBtn() {
		Log.i(TAG, "navHeaderBackBtnClick");
		finish();
	}
	
	@Click
	void navHeaderRightBtn() {
		Log.i(TAG, "navHeaderRightBtnClick");
		Intent intent = CaseDetailEvaluateActivity_.intent(this)
				.get();
		intent.putExtra(CaseMyActivity.INTENT_EXTRA_CASEID, mCaseID);
		// The phone number is passed through from this screen's own intent, not taken from the
		// loaded case.
		intent.putExtra(CaseMyActivity.INTENT_EXTRA_PHONENUMBER, getIntent().getStringExtra(CaseMyActivity.INTENT_EXTRA_PHONENUMBER));
		startActivity(intent);
	}
	
	private static final int COLNUM_CURRENCT_SCREEN = 3;
	private static final double WIDTH_GRID = 252.0;
	private static final int HEIGHT_CELL_REPORT_ITEM = 84;
	private static final int HEIGHT_GRID_EXTENT = 4;
	
	private void resizeGrid() {
		// Rows are the attachment count divided by three columns, rounded up: 4 attachments give
		// (4+2)/3 = 2 rows.
		int numRow = Math.abs((mAttachs.size()+COLNUM_CURRENCT_SCREEN-1)/COLNUM_CURRENCT_SCREEN);
		LinearLayout.LayoutParams layoutParams;
		final double scale = getResources().getDisplayMetrics().density;
		if (numRow != 0) {
			// Sizes are in dp scaled by density: 2 rows at density 2 give a width of 252*2 = 504
			// px and a height of (84*2+4)*2 = 344 px.
			layoutParams = new LinearLayout.LayoutParams((int)(WIDTH_GRID*scale), 
					(int)((HEIGHT_CELL_REPORT_ITEM*numRow+HEIGHT_GRID_EXTENT)*scale));
		} else {
			// With no attachments the grid takes no space.
			layoutParams = new LinearLayout.LayoutParams(0, 0);
		}
		grid.setLayoutParams(layoutParams);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
        	// Ignores a click on a position the current list no longer has.
        	if (mAttachs.size() > position) {
            	openFile(mAttachs.get(position).getLocalPath());        		
        	}
		}
    };
    
    private void openFile(String path) {
        // Attachments without a local path cannot be opened here and are ignored.
        if (path == null || "".equals(path)) {
        	return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME wildcard follows the file type detected from the path; any other type is only
        // logged.
        if (MediaFile.isImageFileType(path)) {
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
            this.startActivity(intent);
        } else if (MediaFile.isVideoFileType(path)) {
            intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
            this.startActivity(intent);
        } else if (MediaFile.isAudioFileType(path)) {
            intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
            this.startActivity(intent);
        } else {
            Logger.e("other type in CaseDetailAlreadyAcceptActivity.OnItemClickListener");
        }
    }    
	
	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}	
	
	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
