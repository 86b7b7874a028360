/*
 * A WebView that decides, per gesture, whether its parent may take the touch stream: it blocks
 * interception on press and allows it on a move only while the finger is below the press point and
 * the page is at the top.
 */
package com.torleren.platform.widget.tmall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 商品详情第二页的 WebView：网页未滚到顶部时不让外层 DragLayout 拦截下拉
 */
public class CustWebView extends WebView {
	private float downY;

	public CustWebView(Context context) {
		super(context);
	}

	public CustWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Raw screen Y is used, so the comparison is unaffected by the view scrolling its own
			// content.
			downY = ev.getRawY();
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			boolean pullDownAtTop = ev.getRawY() > downY && getScrollY() == 0;
			getParent().requestDisallowInterceptTouchEvent(!pullDownAtTop);
		}
		return super.dispatchTouchEvent(ev);
	}
}
