/*
 * Stacks its first two children as full-height pages, the second laid out directly below the
 * first, and switches between them by scrolling this view by one height. onInterceptTouchEvent
 * takes a vertical gesture only when the current page cannot scroll further that way. onTouchEvent
 * then follows the finger, and on release showPage animates with the Scroller, driven by
 * computeScroll, to whichever page the threshold picks.
 */
package com.torleren.platform.widget.tmall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的布局：第一页拉到底后继续上拉显示第二页（并通知 onDragNext），
 * 第二页在顶部下拉回到第一页。
 */
public class DragLayout extends ViewGroup {
	private final Scroller mScroller;
	private final int mTouchSlop;
	private ShowNextPageNotifier nextPageListener;
	private boolean mOnSecondPage;
	private boolean mDragging;
	private float mDownY;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNextPageListener(ShowNextPageNotifier listener) {
		this.nextPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			getChildAt(i).layout(0, i * height, width, (i + 1) * height);
		}
		// Skipped during an animation or drag so a relayout does not snap the scroll position
		// mid-motion.
		if (!mScroller.isFinished() || mDragging) {
			return;
		}
		scrollTo(0, mOnSecondPage ? height : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// From page one, an upward move past touch slop counts as a drag only when nothing in
			// the first page can scroll further down; page two mirrors this for downward moves.
			if (!mOnSecondPage && dy < -mTouchSlop && !canScroll(getChildAt(0), 1)) {
				mDragging = true;
			} else if (mOnSecondPage && dy > mTouchSlop && !canScroll(getChildAt(1), -1)) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = getHeight();
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && getChildCount() >= 2) {
				mDragging = mOnSecondPage ? dy > mTouchSlop : dy < -mTouchSlop;
			}
			if (mDragging) {
				int base = mOnSecondPage ? height : 0;
				// The offset is clamped to 0..height; with height 1000 on page one, a finger 300
				// px above the press gives scrollY 300.
				scrollTo(0, (int) Math.max(0, Math.min(height, base - dy)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// A fifth of the height decides: with height 1000, page one moves on past scrollY
				// 200, while page two stays only while scrollY remains above 800.
				boolean toSecond = mOnSecondPage ? getScrollY() > height * 4 / 5
						: getScrollY() > height / 5;
				showPage(toSecond);
			}
			return true;
		}
		return true;
	}

	private void showPage(boolean second) {
		// onDragNext fires only on a move from page one to page two, not when a drag settles back
		// on the same page.
		boolean changed = second && !mOnSecondPage;
		mOnSecondPage = second;
		int target = second ? getHeight() : 0;
		// A 300 ms animation from the current offset to the target; invalidate starts the
		// computeScroll loop that applies each step.
		mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
		invalidate();
		if (changed && nextPageListener != null) {
			nextPageListener.onDragNext();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 控件或其可见的子控件能否继续向 direction 方向滚动（1 向下，-1 向上）
	 */
	private boolean canScroll(View view, int direction) {
		if (view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(direction)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScroll(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 显示第二页时的回调
	 */
	public interface ShowNextPageNotifier {
		void onDragNext();
	}
}
