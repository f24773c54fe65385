package com.pelvalio.pocketcitymng.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 新闻栏目标签的横向滚动条
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	// 标签栏
	private View rl_nav;
	private Activity mContext;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View rl_nav, Activity context) {
		this.rl_nav = rl_nav;
		this.mContext = context;
	}
}
