/*
 * Runs the guide pages with a row of dots marking the current page. One dot is taken for each page
 * of the scroll layout, from the children of the dot layout in order. The layout's page-change
 * callback moves the highlight through setCurPoint.
 */
package com.pelvalio.pocketcitymng;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvalio.pocketcitymng.utils.MyScrollLayout;
import com.pelvalio.pocketcitymng.utils.OnViewChangeListener;

/**
 * 帮助指引页
 */
public class HomePageActivity extends Activity implements OnViewChangeListener {
	private MyScrollLayout mScrollLayout;
	// 页面指示点
	private ImageView[] mImageViews;
	private int mCurSel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_page);
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		LinearLayout pointLayout = (LinearLayout) findViewById(R.id.llayout);
		mImageViews = new ImageView[mScrollLayout.getChildCount()];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = (ImageView) pointLayout.getChildAt(i);
		}
		setCurPoint(0);
		mScrollLayout.SetOnViewChangeListener(this);
	}

	// 标出当前页面
	private void setCurPoint(int index) {
		// mCurSel starts at 0, so the first call resets dot 0 and then highlights it. Each later
		// call restores the previous dot before marking the new one.
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[mCurSel].setBackgroundResource(R.drawable.round_corner_rect_white_hl);
		mImageViews[index].setEnabled(false);
		mImageViews[index].setBackgroundResource(R.drawable.round_corner_rect_blue_hl);
		mCurSel = index;
	}

	@Override
	public void OnViewChange(int viewIndex) {
		setCurPoint(viewIndex);
	}
}
