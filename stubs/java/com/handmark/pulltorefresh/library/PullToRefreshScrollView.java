// Stand-in for the PullToRefresh library's PullToRefreshScrollView: its refreshable view is the app's MyScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.torleren.platform.widget.MyScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// The library builds its scroll view with these attrs; this stub ignores them.
		MyScrollView scrollView = new MyScrollView(context);
		scrollView.setFillViewport(true);
		return scrollView;
	}
}
