/*
 * Draws a copy of the current section's header over the list while it scrolls. onScroll fetches
 * that header from the SectionedBaseAdapter, measures it, lays it out and works out how far the
 * next header pushes it up, and dispatchDraw then paints it after the rows. The caller's scroll
 * listener is stored apart and called after that update, and setAdapter clears the pinned state.
 */
package com.torleren.platform.mall;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torleren.platform.mall.adapter.SectionedBaseAdapter;

/**
 * 商品分类列表: a ListView for a SectionedBaseAdapter that keeps the header of the section at the
 * top pinned while scrolling; the next header pushes it up when it arrives.
 */
public class MyMallListView extends ListView implements AbsListView.OnScrollListener {
	private OnScrollListener userListener;
	private SectionedBaseAdapter sectionedAdapter;
	private View pinnedHeader;
	private int pinnedSection = -1;
	private float pinnedOffset;

	public MyMallListView(Context context) {
		super(context);
		// Registers this view with ListView directly, since the overridden setOnScrollListener
		// only stores the caller's listener.
		super.setOnScrollListener(this);
	}

	public MyMallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public MyMallListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any adapter that is not a SectionedBaseAdapter leaves sectionedAdapter null, which turns
		// pinning off in updatePinnedHeader.
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	/** The caller's listener is kept and called after the pinned header is updated. */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		userListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (userListener != null) {
			userListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updatePinnedHeader(firstVisibleItem, visibleItemCount);
		if (userListener != null) {
			userListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void updatePinnedHeader(int first, int visibleCount) {
		// Nothing is pinned when the list is empty, or when row 0 sits flush at the top, because
		// the real first header is then fully visible.
		if (sectionedAdapter == null || sectionedAdapter.getCount() == 0 || visibleCount == 0
				|| (first == 0 && getChildCount() > 0 && getChildAt(0).getTop() == 0)) {
			pinnedHeader = null;
			return;
		}
		int section = sectionedAdapter.getSectionForPosition(first);
		// The header view is rebuilt only when the section changes, and the old view is passed as
		// convertView for reuse.
		if (pinnedHeader == null || section != pinnedSection) {
			pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
			pinnedSection = section;
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		pinnedHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
		pinnedOffset = 0;
		// The next section's header row pushes the pinned one up as it reaches it.
		for (int i = 1; i < getChildCount() && first + i < sectionedAdapter.getCount(); i++) {
			if (sectionedAdapter.isSectionHeader(first + i)) {
				int top = getChildAt(i).getTop();
				if (top < pinnedHeader.getMeasuredHeight()) {
					// The offset is negative. With a 40px header and the next header row's top at
					// 25px, pinnedOffset is 25 - 40 = -15, so the pinned header is drawn 15px
					// higher.
					pinnedOffset = top - pinnedHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeader != null) {
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), pinnedOffset);
			canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
			pinnedHeader.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
