/*
 * Full-area loading overlay inflated from R.layout.common_loading_layout, showing a rotating image
 * and a message. startLoading makes the overlay visible and attaches the rotate animation, then
 * defers its start through a post; stopLoading hides the overlay and clears the animation. The
 * layout is clickable, so touches on it are consumed rather than passed to the views underneath.
 * RootView creates a fresh instance for each showLoadView call.
 */
package com.torleren.platform.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;

public class LoadingLayout extends RelativeLayout {
	private ImageView mLoadingProgressView = null;
	private TextView mLoadingTextView = null;
	private Animation mLoadingAnimation;

	public LoadingLayout(Context context) {
		super(context);
		init();
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);
		ViewGroup root = (ViewGroup) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.common_loading_layout, this, true);
		mLoadingProgressView = (ImageView) root.findViewById(R.id.loading_image);
		mLoadingTextView = (TextView) root.findViewById(R.id.loading_msg);
		mLoadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
		// Linear interpolation keeps the rotation speed constant, so repeated cycles join without
		// easing in or out.
		mLoadingAnimation.setInterpolator(new LinearInterpolator());
	}

	public void setLoadingText(String text) {
		mLoadingTextView.setText(text);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setLoadingTextVisable(int visible) {
		mLoadingTextView.setVisibility(visible);
	}

	public void startLoading() {
		setVisibility(View.VISIBLE);
		if (mLoadingProgressView.getVisibility() != View.VISIBLE) {
			mLoadingProgressView.setVisibility(View.VISIBLE);
		}
		// Clearing first detaches any animation left from an earlier startLoading, so a restart
		// begins from the start.
		mLoadingProgressView.clearAnimation();
		mLoadingProgressView.setAnimation(mLoadingAnimation);
		// Posting defers start() until the view's message queue runs it. For a view not yet
		// attached, as when RootView calls this before addView, that happens after attachment.
		mLoadingProgressView.post(new Runnable() {
			@Override
			public void run() {
				mLoadingAnimation.start();
			}
		});
	}

	public void stopLoading() {
		setVisibility(View.GONE);
		mLoadingProgressView.clearAnimation();
	}

}
