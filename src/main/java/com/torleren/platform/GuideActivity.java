/*
 * Full-screen first-run guide. A ViewPager shows five fixed images with a row of five dot
 * indicators. Three actions mark the guide as seen and open MainTabActivity: the skip button, the
 * go button shown only on the last page, and a leftward drag of more than 200 pixels on the last
 * page. onPageSelected keeps isLastPage, the highlighted dot and the skip button's visibility in
 * step with the current page, and the touch listener reads isLastPage. setGuideInPref stores
 * isFirstIn=false in "first_pref" before leaving.
 */
package com.torleren.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.torleren.platform.ad.GuideBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 引导页（五张引导图）,App首次使用时显示
 * 
 */
public class GuideActivity extends Activity implements OnClickListener {
	/**
	 * Raw X position of the last ACTION_DOWN on the pager, used to measure how far the finger has
	 * dragged.
	 */
	int downX;
	/**
	 * Changed only by onPageSelected, so it stays false until the user reaches page 4.
	 */
	private boolean isLastPage = false;
	private ViewPager viewPager;
	private List<GuideBean> guideList;
	private ImageView skipIv;// 跳过
	private LinearLayout group;// 小圆点容器
	private ImageView[] tips;// 小圆点数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.guide_layout);
		initView();
		initDatas();// 初始化数据
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		group = (LinearLayout) findViewById(R.id.guide_viewGroup);
		viewPager.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					Logger.e("lastpage==="+isLastPage);
					// 最后一页向左滑动超过一定距离时进入主页
					if (isLastPage && !isFinishing() && (downX - event.getRawX()) > 200) {
						setGuideInPref();
					}
					break;
				default:
					break;
				}

				// Returning false lets the ViewPager still handle the touch and change pages
				// normally.
				return false;
			}
		});

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				// i % 5 maps the page to its dot; with five pages this equals i.
				setImageBackground(i % 5);

				// Page index 4 is hard-coded as the last page, matching the five items added in
				// initGuideList.
				if (i == 4) {
					isLastPage = true;
					skipIv.setVisibility(View.GONE);
				} else {
					isLastPage = false;
					skipIv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		// The page listener above touches skipIv only when the page changes, which happens after
		// this assignment.
		skipIv = (ImageView) findViewById(R.id.guide_skipBtn);
		skipIv.setOnClickListener(this);
	}

	private void setImageBackground(int selectItems) {
		if (tips != null && tips.length > 0) {
			for (int i = 0; i < tips.length; i++) {
				if (i == selectItems) {
					tips[i].setImageResource(R.drawable.code_selected);
				} else {
					tips[i].setImageResource(R.drawable.code_normal);
				}
			}
		}
	}

	private void initDatas() {
		// The adapter is set before the dots are built.
		initGuideList();
		// 添加小圆点
		if (group.getChildCount() > 0) {
			for (int i = 0; i < group.getChildCount(); i++) {
				group.removeAllViews();
			}
		}
		// The count of five is fixed here rather than taken from guideList.
		tips = new ImageView[5];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Each dot is 10dp square with an 8dp gap on its right, converted to pixels for the
			// current screen.
			layoutParams.width = Utils.dip2px(this, 10);
			layoutParams.height = Utils.dip2px(this, 10);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(0, 0, Utils.dip2px(this, 8), 0);
			imageView.setLayoutParams(layoutParams);
			imageView.setId(i);
			final int finalIndex = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap is ignored whenever ViewClickFilter.filter() returns true.
					if (ViewClickFilter.filter()) {
						return;
					}
					viewPager.setCurrentItem(finalIndex);
				}
			});
			tips[i] = imageView;
			// Dot 0 starts selected to match the pager's first page.
			if (i == 0) {
				tips[i].setImageResource(R.drawable.code_selected);
			} else {
				tips[i].setImageResource(R.drawable.code_normal);
			}
			group.addView(imageView);
		}
	}

	private void initGuideList() {
		guideList = new ArrayList<GuideBean>();
		GuideBean g1 = new GuideBean();
		g1.resId = R.drawable.guide01;
		guideList.add(g1);

		GuideBean g2 = new GuideBean();
		g2.resId = R.drawable.guide02;
		guideList.add(g2);

		GuideBean g3 = new GuideBean();
		g3.resId = R.drawable.guide03;
		guideList.add(g3);

		GuideBean g4 = new GuideBean();
		g4.resId = R.drawable.guide04;
		guideList.add(g4);

		GuideBean g5 = new GuideBean();
		g5.resId = R.drawable.guide05;
		guideList.add(g5);

		viewPager.setAdapter(new GuideAdapter(this, guideList));
	}

	/**
	 * Creates one page per GuideBean on demand, and destroyItem removes pages the pager releases.
	 */
	class GuideAdapter extends PagerAdapter {

		private List<GuideBean> list;
		private Context context;
		LayoutInflater inflater;

		public GuideAdapter(Activity context, List<GuideBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its own root view, the one returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.guide_item_layout, container, false);

			ImageView guideIv = (ImageView) viewLayout.findViewById(R.id.guide_iv);
			final ImageView guideGoIv = (ImageView) viewLayout.findViewById(R.id.guide_go_iv);
			// Only the last page shows the go button. INVISIBLE keeps the button's layout space on
			// the other pages.
			if (position == list.size() - 1) {
				guideGoIv.setVisibility(View.VISIBLE);
			} else {
				guideGoIv.setVisibility(View.INVISIBLE);
			}
			guideGoIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setGuideInPref();
				}
			});

			GuideBean guideBean = list.get(position);
			if (guideBean != null) {
				guideIv.setImageResource(guideBean.resId);
			}
			container.addView(viewLayout, 0);

			return viewLayout;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_skipBtn:
			setGuideInPref();
			break;
		}
	}

	/**
	 * Shared by all three exits. commit writes synchronously before MainTabActivity starts, and
	 * finish removes the guide from the back stack.
	 */
	private void setGuideInPref() {
		SharedPreferences mySharedPreferences = getSharedPreferences("first_pref", MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		Intent intent = new Intent(GuideActivity.this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

}
