/*
 * Scrolls exactly as a plain HorizontalScrollView; setSomeParam has an empty body and keeps
 * neither argument.
 */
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
	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 标签栏与所在界面: 标签随 ViewPager 的滚动由 FragMentActivity 自己处理, 这里无需保存
	 */
	public void setSomeParam(View rl_nav, Activity context) {
	}
}
