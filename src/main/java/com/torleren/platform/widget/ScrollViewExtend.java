/*
 * A ScrollView that takes over a touch gesture only when it is mainly vertical, tracks how far the
 * finger has moved since ACTION_DOWN, and reports scroll state to an OnScrollListener. After each
 * ACTION_UP a Runnable reads getScrollY() every 100 ms. It reports onScrolling until two readings
 * match, then onScrollStopped. onScrollChanged is forwarded directly, and isAtTop and isAtBottom
 * combine the scroll position with a 300-pixel travel threshold.
 */
package com.torleren.platform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.torleren.platform.utils.Logger;

/**
 * 该类监听scrollView滚动事件
 */
public class ScrollViewExtend extends ScrollView {
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	/**
	 * Stays true until YScrollDetector sees a mostly horizontal scroll; only an ACTION_UP sets it
	 * back to true.
	 */
	private boolean canScroll;
	private float downY;
	private float distance;
	private OnScrollListener onScrollListener;
	/**
	 * 当前滚动Y轴坐标
	 */
	private int currentScroll = 0;
	/**
	 * 滚动停止延时
	 */
	private static final long DELAY = 100;

	public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();

	}

	public ScrollViewExtend(Context context) {
		super(context);
		init();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each new gesture is permitted again once the finger lifts.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// Intercepts only when ScrollView would and the detector reports a vertical scroll.
		// Because && skips the detector whenever super returns false, the detector sees only those
		// events.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				distance = 0;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				Log.e("up",""+downY);
				distance = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Absolute vertical travel since the last ACTION_DOWN. It is reset on
				// ACTION_DOWN and ACTION_POINTER_UP.
				distance = Math.abs(ev.getY() - downY);
				Logger.e("distancece:"+distance);
				break;
		}
		return super.onTouchEvent(ev);
	}

	public boolean isAtTop(){
		// True only at the top, and only after more than 300 px of travel in this gesture.
		return getScrollY() <= 0 && distance>300;
	}
	
	public boolean isAtBottom(){
		// At the end, the last child's bottom plus the bottom padding equals the height plus the
		// scroll offset; with child bottom 2000 and height 800 that means scrollY 1200. At least
		// one child must be present.
		return getChildAt(getChildCount()-1).getBottom()+getPaddingBottom()==getHeight()+getScrollY()&& distance>300;
	}
	
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (canScroll) {
				// A scroll with |dy| ≥ |dx| keeps permission. Once it is false it stays false for
				// the gesture, because this check runs only while canScroll is true.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}

	private void init() {
		mGestureDetector=new GestureDetector(new YScrollDetector());
		canScroll = true;
		// Reschedules itself every DELAY ms while scrollY keeps changing, so a fling gives
		// repeated onScrolling calls and then one onScrollStopped.
		scrollCheckTask = new Runnable() {
			@Override
			public void run() {
				int newScroll = getScrollY();
				if (currentScroll == newScroll) {
					if (onScrollListener != null) {
						onScrollListener.onScrollStopped();
					}
				} else {
					if (onScrollListener != null) {
						onScrollListener.onScrolling();
					}
					currentScroll = getScrollY();
					postDelayed(scrollCheckTask, DELAY);
				}

			}
		};

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to ScrollView's own handling; only ACTION_UP
				// starts the stop check.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					currentScroll = getScrollY();
					postDelayed(scrollCheckTask, DELAY);
				}
				return false;
			}
		});
	}

	private Runnable scrollCheckTask;

	public interface OnScrollListener {
		void onScrollStopped();

		void onScrollChanged(int x, int y, int oldx, int oldy);

		void onScrolling();
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(x, y, oldx, oldy);
		}
	}

	/**
	 * Returns false for null; otherwise returns true when any part of the child is visible on
	 * screen.
	 */
	public boolean isChildVisible(View child) {
		if (child == null) {
			return false;
		} else {
			Rect scrollBounds = new Rect();
			getHitRect(scrollBounds);
			return child.getLocalVisibleRect(scrollBounds);// child如果View不可见时候，这个方法也是false的
		}
	}
}
