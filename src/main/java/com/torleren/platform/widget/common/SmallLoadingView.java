/*
 * Compact loading indicator inflated from R.layout.small_loading_view, showing a rotating image
 * and a message set through setLoadProgressText. startLoading shows the view, hides the soft
 * keyboard and starts the animation on the next message-queue pass. stopLoading hides the view and
 * cancels the animation the same way. Because it is clickable, it absorbs touches aimed at what
 * lies beneath it. RootView keeps one instance while the dialog shows and drops it on hide.
 */
package com.torleren.platform.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;

public class SmallLoadingView extends RelativeLayout {
	private Animation mLoadingAnimation;
	private ImageView mLoadingProgressView = null;
	private TextView mLoadingProgressText;

	public SmallLoadingView(Context context) {
		super(context);
		init();
	}

	public SmallLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SmallLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);
		View root = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.small_loading_view, this, true);
		root.requestFocus();
		mLoadingProgressView = (ImageView) root.findViewById(R.id.loading_image);
		mLoadingProgressText = (TextView) root.findViewById(R.id.loading_txt);
		mLoadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
		mLoadingAnimation.setInterpolator(new LinearInterpolator());
		// The animation is attached once here, so startLoading only needs to start it.
		mLoadingProgressView.setAnimation(mLoadingAnimation);
	}

	public void setLoadProgressText(String msg){
		if (mLoadingProgressText != null){
			mLoadingProgressText.setText(msg);
		}
	}

	public void startLoading() {
		setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// A flags value of 0 hides the keyboard even if it was shown explicitly rather than
		// implicitly.
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		if (mLoadingProgressView.getVisibility() != View.VISIBLE) {
			mLoadingProgressView.setVisibility(View.VISIBLE);
		}
		mLoadingProgressView.post(new Runnable() {
			@Override
			public void run() {
				mLoadingAnimation.start();
			}
		});
	}

	public void stopLoading() {
		setVisibility(View.GONE);
		// Cancelling through a post runs after any start posted earlier, so a quick start followed
		// by a stop ends in the stopped state.
		mLoadingProgressView.post(new Runnable() {
			@Override
			public void run() {
				mLoadingAnimation.cancel();
			}
		});
	}

}
