/*
 * Shows one adapter item per screen but keeps at most three child views, the current item and its
 * neighbours. fillViews rebuilds that window around mCurrentAdapterIndex, reusing views already
 * loaded, and mCurrentBufferIndex is the current item's slot in it, so a resting page sits at
 * mCurrentBufferIndex times the width. Drags, flings and the Handler's auto timer all end in
 * snapToPosition, which changes the index at once, rebuilds the window and animates the scroll; a
 * FlowIndicator, when set, is told of switches and scroll changes.
 */
package com.pelvalio.pocketcitymng.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 横向滑动切换的图片视图(简化版ViewFlow).
 * 只保留当前页及左右相邻两页的视图, 手势滑动或定时器自动切换到下一页.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Pixels per second, as the velocity is computed per 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int MSG_AUTO_FLOW = 1;

	/**
	 * 页面切换监听器
	 */
	public static interface ViewSwitchListener {
		/**
		 * @param view 当前显示的视图
		 * @param position 当前视图在adapter中的位置
		 */
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	/** 已加载的视图: 当前页及左右相邻页 */
	private ArrayList<View> mLoadedViews = new ArrayList<View>();
	/** mLoadedViews第一个视图在adapter中的位置 */
	private int mFirstPosition;
	private int mCurrentAdapterIndex;
	/**
	 * Slot of the current page among the loaded children: 0 at the first item, otherwise 1.
	 */
	private int mCurrentBufferIndex;
	/** 实际图片张数 */
	private int mSideBuffer = 3;
	private FlowIndicator mIndicator;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private boolean mDragging;
	private int mTouchSlop;

	private long mTimeSpan = 3000;
	/**
	 * Each tick snaps one page ahead unless mDragging is set, then posts itself again, so the loop
	 * runs until its messages are removed; at the last item the clamp in snapToPosition leaves the
	 * page in place and reports no switch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_AUTO_FLOW) {
				if (!mDragging) {
					snapToPosition(mCurrentAdapterIndex + 1);
				}
				sendEmptyMessageDelayed(MSG_AUTO_FLOW, mTimeSpan);
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/**
	 * 启动自动播放, 每隔mTimeSpan切换到下一页
	 */
	public void startAutoFlowTimer() {
		// Removing first keeps repeated calls from running two loops at once.
		mHandler.removeMessages(MSG_AUTO_FLOW);
		mHandler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop, so the handler no longer posts once the view leaves the window.
		mHandler.removeMessages(MSG_AUTO_FLOW);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// With the list empty, fillViews asks the new adapter for every view.
		mLoadedViews.clear();
		setSelection(mCurrentAdapterIndex);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		mCurrentAdapterIndex = position;
		int count = getCount();
		// With no items fillViews gets last = -1, so it loads nothing and empties the window,
		// while the unclamped position waits for data.
		if (count == 0) {
			// 没有数据时保留位置, 设置adapter后再显示
			fillViews();
			return;
		}
		mCurrentAdapterIndex = Math.max(0, Math.min(count - 1, position));
		mScroller.forceFinished(true);
		fillViews();
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		notifySwitched();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * 加载当前页及左右相邻页的视图, 已加载的视图重用
	 */
	private void fillViews() {
		int count = getCount();
		// With 5 items, index 0 loads 0..1 with buffer index 0, index 3 loads 2..4 with buffer
		// index 1, and index 4 loads 3..4 with buffer index 1.
		int first = Math.max(0, mCurrentAdapterIndex - 1);
		int last = Math.min(count - 1, mCurrentAdapterIndex + 1);
		ArrayList<View> views = new ArrayList<View>();
		for (int p = first; p <= last; p++) {
			// A view is reused when position p lay inside the previous window; otherwise the
			// adapter builds one with no convertView.
			int i = p - mFirstPosition;
			if (i >= 0 && i < mLoadedViews.size()) {
				views.add(mLoadedViews.get(i));
			} else {
				views.add(mAdapter.getView(p, null, this));
			}
		}
		removeAllViewsInLayout();
		for (View child : views) {
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
		mLoadedViews = views;
		mFirstPosition = first;
		mCurrentBufferIndex = mCurrentAdapterIndex - first;
		requestLayout();
		invalidate();
	}

	/**
	 * 切换到指定页: 当前位置立即改变, 再从屏幕上的位置滑动过去
	 */
	private void snapToPosition(int position) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(count - 1, position));
		int width = getWidth();
		// How far the screen sits from the current page's resting spot, e.g. +400 after the finger
		// dragged 400 px to the left.
		int offset = getScrollX() - mCurrentBufferIndex * width;
		int delta = position - mCurrentAdapterIndex;
		mCurrentAdapterIndex = position;
		fillViews();
		// 切换前屏幕上的页面在新视图列表中的位置, 保持画面不跳动
		int startX = mCurrentBufferIndex * width + offset - delta * width;
		scrollTo(startX, 0);
		mScroller.startScroll(startX, 0, mCurrentBufferIndex * width - startX, 0, 500);
		invalidate();
		// Only a real page change is reported; a clamp at either end gives delta 0.
		if (delta != 0) {
			notifySwitched();
		}
	}

	private void notifySwitched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// A running animation or drag keeps its own scroll position through layout passes.
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mScroller.forceFinished(true);
		scrollTo(mCurrentBufferIndex * w, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// The positions passed on are offsets within the loaded window, not multiples of the
			// adapter position.
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch while the page still moves intercepts at once, so the finger catches it.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = x;
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int scrollX = getScrollX() + (int) (mLastMotionX - x);
			mLastMotionX = x;
			// With 3 children at width 720 the scroll stays within 0..1440, so a drag cannot pass
			// the loaded views.
			scrollTo(Math.max(0, Math.min((getChildCount() - 1) * getWidth(), scrollX)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			int width = getWidth();
			int offset = getScrollX() - mCurrentBufferIndex * width;
			int position = mCurrentAdapterIndex;
			// Width 720 and offset -400 passes -360, so the previous page wins even at low speed;
			// a positive velocity likewise means the finger moved right.
			if (velocityX > SNAP_VELOCITY || offset < -width / 2) {
				position--;
			} else if (velocityX < -SNAP_VELOCITY || offset > width / 2) {
				position++;
			}
			mDragging = false;
			snapToPosition(position);
			break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
	}
}
