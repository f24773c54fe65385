/*
 * Draws a centred row of dot outlines, with one filled dot for the current item of the attached
 * ViewFlow. setViewFlow stores the flow and its current position, onSwitched updates the position,
 * and both trigger a redraw. The dot count comes from the flow, so nothing is drawn before a flow
 * is set.
 */
package com.pelvalio.pocketcitymng.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器: 每张实际图片一个圆点, 当前图片的圆点为实心.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private float mRadius;
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrentPosition;

	public CircleFlowIndicator(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The radius is 4 dp, so the dot pitch used below is 16 dp.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(Color.WHITE);
		mPaintInactive.setStyle(Paint.Style.STROKE);
		mPaintInactive.setColor(Color.WHITE);
	}

	private int getCircleCount() {
		return mViewFlow != null ? mViewFlow.getmSideBuffer() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCircleCount();
		if (count <= 0) {
			return;
		}
		float step = mRadius * 4;
		// Centres the dots: with a width of 200 px, 3 dots and a 16 px step, the first dot is at
		// (200-32)/2 = 84 and the others at 100 and 116.
		float left = (getWidth() - (count - 1) * step) / 2;
		float cy = getHeight() / 2f;
		// Wraps the position into the dot range: position 7 with 3 dots fills dot 1.
		int current = mCurrentPosition % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, i == current ? mPaintActive : mPaintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the count times the pitch plus padding, so setViewFlow requests a new layout
		// when the count source changes.
		int width = (int) (getCircleCount() * mRadius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (mRadius * 2 + 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mCurrentPosition = view.getSelectedItemPosition();
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrentPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}
}
