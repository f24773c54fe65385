/*
 * Shows the title and message of a NotificationInfo passed as a serializable extra under
 * NotificationListActivity.INTENT_EXTRA_NOTIFICATION, and provides only a back control in its own
 * header.
 */
package com.pelvalio.pocketcitymng;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.entity.NotificationInfo;

/**
 * 通知条详细信息页面
 */
@EActivity(R.layout.activity_notification_show)
public class NotificationDetailActivity extends SherlockActivity {

	private static final String TAG = NotificationDetailActivity.class.getSimpleName();

	@ViewById
	RelativeLayout navHeaderBackBtn, navHeaderRightBtn;
	@ViewById
	TextView navHeaderBackBtnText, navHeaderTitle, navHeaderRightBtnText;
	@ViewById
	TextView textTitle, textContent, textUrl;

	private NotificationInfo ntInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The action bar is hidden because the layout supplies its own navigation header.
		getSupportActionBar().hide();
	}

	@AfterViews
	void initValue() {

		navHeaderTitle.setText("通知详情");
		navHeaderRightBtn.setVisibility(View.INVISIBLE);

		Bundle bundle = this.getIntent().getExtras();
		// With no extras or no object under the key, ntInfo stays null and the text views keep
		// their layout contents.
		if (bundle != null) {
			ntInfo = (NotificationInfo) bundle
					.getSerializable(NotificationListActivity.INTENT_EXTRA_NOTIFICATION);
		}

		if (ntInfo != null) {
			textTitle.setText(ntInfo.getNtTitle());
			textContent.setText(ntInfo.getNtMessage());
		}
	}

	@Click
	void navHeaderBackBtn() {
		Log.i(TAG, "navHeaderBackBtnClick");
		this.finish();
	}

	@Click
	void navHeaderRightBtn() {
		// The right button is hidden in initValue, so this handler only logs.
		Log.i(TAG, "navHeaderRightBtnClick");

	}
}
