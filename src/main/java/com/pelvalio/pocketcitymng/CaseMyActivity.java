/*
 * Lists the cases reported under one phone number and opens the right detail screen for whichever
 * case is tapped. The phone number comes from the intent and drives queryIssueInfoList; the
 * callback builds the adapter that the click listener later reads from. The public extra keys and
 * status codes are shared with the detail and evaluation screens, which pass the phone number back
 * here.
 */
package com.pelvalio.pocketcitymng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.entity.IssueInfo;
import com.pelvalio.pocketcitymng.net.NetTransmit;

import java.util.List;

@EActivity(R.layout.activity_case_my)
public class CaseMyActivity extends SherlockActivity {
	
	public static final int ACCEPT_YES = 1;
	/**
	 * Case status arrives as a string and is compared with String.valueOf(ACCEPT_NO), so only the
	 * exact text "0" counts as not accepted.
	 */
	public static final int ACCEPT_NO = 0;
	private static final String TAG = CaseQueryActivity.class.getSimpleName();
	/**
	 * Each key is prefixed with this class's full name, so it cannot collide with extras set by
	 * other components.
	 */
	public static final String INTENT_EXTRA_PHONENUMBER = CaseMyActivity.class.getName() + 
			".INTENT_EXTRA_PHONENUMBER";
	public static final String INTENT_EXTRA_CASEID = CaseMyActivity.class.getName() + 
			".INTENT_EXTRA_CASEID";
	public static final String INTENT_EXTRA_CASESTATUS = CaseMyActivity.class.getName() + 
			".INTENT_EXTRA_CASESTATUS";	
	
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
	ListView list;
	@ViewById
	TextView emptyView;
	private String mPhoneNumber;
	private ListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
	}
	
	@Click
	void navHeaderBackBtn() {
		Log.i(TAG, "navHeaderBackBtnClick");
		finish();
	}
	
	@Click
	void navHeaderRightBtn() {
		Log.i(TAG, "navHeaderRightBtnClick");		
	}
	
	@AfterViews
	void initValue() {
		navHeaderTitle.setText("我的问题");
		navHeaderRightBtn.setVisibility(View.INVISIBLE);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPhoneNumber = bundle.getString(INTENT_EXTRA_PHONENUMBER);
		}
		
		// initList runs first so the empty view is set up before data arrives; ListView shows it
		// while the adapter is null or empty.
		initList();
		requestData();
	}

	private void initList() {
		list.setEmptyView(emptyView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// mAdapter is set before any row exists, because rows appear only after the
				// callback installs the adapter.
				IssueInfo info = mAdapter.getItem(position);
				// Status "0" opens the not-accepted screen; any other value, including null, opens
				// the already-accepted screen.
				Intent intent = String.valueOf(ACCEPT_NO).equals(info.getCaseStatus())
						? CaseDetailNotAcceptActivity_.intent(CaseMyActivity.this).get()
						: CaseDetailAlreadyAcceptActivity_.intent(CaseMyActivity.this)
				.get();
				intent.putExtra(INTENT_EXTRA_CASEID, info.getCaseID());
				intent.putExtra(INTENT_EXTRA_CASESTATUS, info.getCaseStatus());
				// The phone number is passed on so the detail screens can forward it back to this
				// list later.
				intent.putExtra(INTENT_EXTRA_PHONENUMBER, mPhoneNumber);
				startActivity(intent);
			}
		});
	}

	private void requestData() {
		mNet.queryIssueInfoList(mPhoneNumber, new NetTransmit.IssueInfoListCallback() {			
			@Override
			public void onResult(List<IssueInfo> issueInfoList) {
				// A null list leaves the adapter unset, so the empty view stays on screen.
				if (issueInfoList != null) {
					mAdapter = new ListAdapter(CaseMyActivity.this, 
							 R.layout.item_line_three, R.id.item_line_text1, issueInfoList);
					list.setAdapter(mAdapter);
				}
			}
		});
	}
	
    private class ListAdapter extends ArrayAdapter<IssueInfo> {

		public ListAdapter(Context context, int resource,
				int textViewResourceId, List<IssueInfo> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates item_line_three and writes the item's toString into
			// item_line_text1, which the next lines then overwrite with the address and the
			// labelled report time.
			View v = super.getView(position, convertView, parent);
			AQuery aq = new AQuery(v);
		    IssueInfo caseInfo = getItem(position);	             
			aq.id(R.id.item_line_text1).text(caseInfo.getCaseAddress());
			aq.id(R.id.item_line_text2).text("上报时间："+caseInfo.getCaseReportTime());
			return v;
		}
    }   
}
