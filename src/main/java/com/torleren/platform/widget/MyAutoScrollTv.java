/*
 * A marquee-style TextView that slides its text leftwards by lowering its left padding one pixel
 * per step, from the screen width down past its own negative width, then starting over. A Handler
 * reposts one Runnable, delayed by "time" ms read from the first scrollTextView attribute. Only
 * the two-argument constructor reads that attribute and starts the loop; attaching to the window
 * restarts it and detaching stops it.
 */
package com.torleren.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.torleren.platform.R;

public class MyAutoScrollTv extends TextView {
	int px = 0;
	int tvWidth = 0;
	private int time;// 停顿时间
	private int screenWidth;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			px--;
			Log.e("px:", "" + px);
			// Until a non-zero width is known, the padding is set to the screen width and the
			// width is measured again every 500 ms.
			if (tvWidth == 0) {
				px = screenWidth;
				mesureTvWidth();
				setPadding(px, getPaddingTop(), getPaddingRight(),
						getPaddingBottom());
				handler.postDelayed(this, 500);
				return;
			} else if (px < -tvWidth) {
				px = screenWidth;
			}
			setPadding(px, getPaddingTop(), getPaddingRight(),
					getPaddingBottom());
			handler.postDelayed(this, time);
		}
	};
	Handler handler = new Handler();
	private boolean scrolling;

	public MyAutoScrollTv(Context context) {
		super(context);
	}

	public MyAutoScrollTv(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.scrollTextView);
		time = typedArray.getInteger(0, 0);
		typedArray.recycle();
		scrolling = true;
		handler.post(runnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrolling) {
			// Removing before posting keeps only one copy of the runnable queued.
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so it does not keep posting after the view leaves the window.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	public MyAutoScrollTv(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * 测量滚动TextView的宽度
	 */
	private void mesureTvWidth() {
		tvWidth = getWidth();
		Log.e("width:", "" + tvWidth);
	}
}
