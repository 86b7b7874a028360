package com.torleren.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torleren.platform.mall.tmall.bean.ad.AdLaunchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：ViewPager 显示图片，底部圆点指示，每 3 秒自动翻到下一张
 */
public class ImageCycleView extends FrameLayout {
	private static final long CYCLE_DELAY = 3000;
	private ViewPager mViewPager;
	private LinearLayout mIndicators;
	private List<AdLaunchBean> mList = new ArrayList<AdLaunchBean>();
	private ImageCycleViewListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAttached;
	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mList.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mList.size(), true);
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicators = new LinearLayout(context);
		mIndicators.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(6);
		mIndicators.setPadding(pad, pad, pad, pad);
		addView(mIndicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicators(position);
			}
		});
	}

	/**
	 * 设置要轮播的广告
	 */
	public void setImageResources(List<AdLaunchBean> list, ImageCycleViewListener listener) {
		mList = list == null ? new ArrayList<AdLaunchBean>() : list;
		mListener = listener;
		mIndicators.removeAllViews();
		if (mList.size() > 1) {
			for (int i = 0; i < mList.size(); i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
				lp.leftMargin = dp(3);
				lp.rightMargin = dp(3);
				mIndicators.addView(dot, lp);
			}
		}
		mViewPager.setAdapter(new CyclePagerAdapter());
		updateIndicators(0);
		startImageCycle();
	}

	public void startImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
		if (mAttached && mList.size() > 1) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	public void pushImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			pushImageCycle();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startImageCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		pushImageCycle();
		super.onDetachedFromWindow();
	}

	private void updateIndicators(int selected) {
		for (int i = 0; i < mIndicators.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
			mIndicators.getChildAt(i).setBackground(dot);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class CyclePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			final AdLaunchBean bean = mList.get(position);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onImageClick(mList, position, imageView);
					}
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (mListener != null && bean != null) {
				mListener.displayImage(bean.img, imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播回调：加载图片、点击图片
	 */
	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(List<AdLaunchBean> list, int position, View imageView);
	}
}
