/*
 * Shows the basic-information pane of a mall item's detail page: an image pager with dot
 * indicators, then the title, the struck-through original price, the activity price, the stock or
 * sold-out state, a subtitle, and brand and spec rows. onCreateView inflates the layout and caches
 * the views. The view fields stay null until then, so setMallDetailBean and setImgList need the
 * view to exist. Each setter stores its argument and fills the views only when that argument is
 * non-null. The image list drives both the pager adapter and a parallel array of dot views, and
 * page changes keep one dot marked selected.
 */
package com.torleren.platform.mall.tmall.fragment.detail;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.gift.bean.GiftDetailImgs;
import com.torleren.platform.mall.tmall.adapter.TmallDetailTopAdapter;
import com.torleren.platform.mall.tmall.bean.tmall.MallDetailBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.SpanTextView;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

/**
 * 商品详情：基本信息
 * 
 */
public class VerticalBaseFragment extends Fragment {
	private View rootView;
	private TextView descTv; // 商品描述
	private TextView statusTv; // 商品状态
	private LinearLayout subheadLayout;
	private TextView remainderNumTv; // 剩余商品数量
	private TextView numTv; // 商品数量
	private TextView titleTv; // 标题
	private TextView priceTv; // 原价
	private SpanTextView actPriceTv; // 活动价格
	private TextView brandTv; // 品牌
	private TextView standardTv; // 规格
	private LinearLayout guigeLayout;
	private LinearLayout brandLayout;
	private LinearLayout brandGuigeLayout;
	private MallDetailBean mallDetailBean;
	/**
	 * Defaults to "0"; only the value "1" makes fillDatas show the remaining-stock count.
	 */
	private String actType = "0"; // 活动类型
	private LinearLayout tmallStatusLayout;
	private ViewPager viewPager;// 图片滑动
	private ViewGroup viewGroup;// 承载小点点的容器
	/**
	 * Holds one dot per image, and its index matches the pager position it selects.
	 */
	private ImageView[] tips;// 小点点
	private List<GiftDetailImgs> imgList;
	/**
	 * Multiplies the screen width to give the pager width; at 1 the pager spans the full screen
	 * width.
	 */
	private float adWidthScreenWidthRatio = 1f;// 比例

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container is not used for the root's
		// layout params.
		rootView = inflater.inflate(R.layout.vertical_base_fragment, null);
		initView();
		return rootView;
	}

	private void initView() {
		viewPager = (ViewPager) rootView.findViewById(R.id.detail_viewpager);
		// This must follow the viewPager lookup, because the sizing reads and rewrites the pager's
		// own layout params.
		initViewPagerParams();

		titleTv = (TextView) rootView.findViewById(R.id.tmall_detail_titleTv);
		priceTv = (TextView) rootView.findViewById(R.id.tmall_detail_priceTv);
		actPriceTv = (SpanTextView) rootView
				.findViewById(R.id.tmall_detail_actPriceTv);
		statusTv = (TextView) rootView.findViewById(R.id.tmallStatusTv);
		tmallStatusLayout = (LinearLayout) rootView
				.findViewById(R.id.tmallStatusLayout);
		descTv = (TextView) rootView.findViewById(R.id.tmall_descTv);
		brandTv = (TextView) rootView.findViewById(R.id.tmall_detail_tv1);
		standardTv = (TextView) rootView.findViewById(R.id.tmall_detail_tv2);
		subheadLayout = (LinearLayout) rootView
				.findViewById(R.id.subheadLayout);
		viewGroup = (ViewGroup) rootView.findViewById(R.id.viewGroup);
		remainderNumTv = (TextView) rootView
				.findViewById(R.id.tmall_remainder_numTv);
		// This resolves the same id as remainderNumTv, so both fields refer to one TextView.
		numTv = (TextView) rootView.findViewById(R.id.tmall_remainder_numTv);
		guigeLayout = (LinearLayout) rootView
				.findViewById(R.id.tmall_detail_guigeLayout);
		brandLayout = (LinearLayout) rootView
				.findViewById(R.id.tmall_detail_brandLayout);
		brandGuigeLayout = (LinearLayout) rootView
				.findViewById(R.id.tmall_detail_brandGuigeLayout);
	}

	/**
	 * 初始化VP
	 */
	private void initViewPagerParams() {
		int adWidth = AppContext.screenWidth; // 图片宽
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		// The height is always the screen width, so at ratio 1 the pager is square: a
		// 1080-pixel-wide screen gives 1080 by 1080.
		params.width = (int) (adWidth * adWidthScreenWidthRatio);
		params.height = adWidth;
		viewPager.setLayoutParams(params);
	}

	/**
	 * The type is stored even when the bean is null, but the views are only filled for a non-null
	 * bean.
	 */
	public void setMallDetailBean(MallDetailBean mallDetailBean, String type) {
		this.mallDetailBean = mallDetailBean;
		this.actType = type;
		if (mallDetailBean != null) {
			fillDatas();
		}
	}

	public void setImgList(List<GiftDetailImgs> imgList) {
		this.imgList = imgList;
		// Logs 0 for a null list.
		Logger.e("imglistsize===" + (imgList == null ? 0 : imgList.size()));
		if (imgList != null) {
			fillImgsData();
		}
	}

	/**
	 * 注入数据
	 */
	private void fillDatas() {
		titleTv.setText(mallDetailBean.name);
		priceTv.setText("￥" + mallDetailBean.price);
		// setFlags replaces all the paint flags with these two, so the original price is drawn
		// struck through and anti-aliased.
		priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		actPriceTv.setSpanText("￥" + mallDetailBean.real_price);
		Logger.e("snum===" + mallDetailBean.stockNum);
		// 库存为0时显示售完状态
		if (Integer.parseInt(mallDetailBean.stockNum) <= 0) {
			tmallStatusLayout.setVisibility(View.VISIBLE);
		} else {
			tmallStatusLayout.setVisibility(View.GONE);
			if (!"1".equals(actType)) {
				numTv.setVisibility(View.GONE);
			} else {
				numTv.setVisibility(View.VISIBLE);
				numTv.setText("剩余：" + mallDetailBean.stockNum);
			}
		}
		// An empty subtitle hides the whole subtitle row rather than leaving a blank line.
		if (mallDetailBean.subhead.equals("")) {
			subheadLayout.setVisibility(View.GONE);
		} else {
			subheadLayout.setVisibility(View.VISIBLE);
			descTv.setText(mallDetailBean.subhead);
		}
		// The brand/spec block is hidden when both names are empty. Otherwise each row shows
		// only if its own name is non-empty.
		if (mallDetailBean.brand_name.equals("")
				&& mallDetailBean.supplier_name.equals("")) {
			brandGuigeLayout.setVisibility(View.GONE);
		} else {
			brandGuigeLayout.setVisibility(View.VISIBLE);
			// supplier_name fills the spec row (standardTv), not the brand row.
			if (mallDetailBean.supplier_name.equals("")) {
				guigeLayout.setVisibility(View.GONE);
				standardTv.setVisibility(View.GONE);
			} else {
				guigeLayout.setVisibility(View.VISIBLE);
				standardTv.setVisibility(View.VISIBLE);
				standardTv.setText(mallDetailBean.supplier_name);
			}
			if (mallDetailBean.brand_name.equals("")) {
				brandLayout.setVisibility(View.GONE);
				brandTv.setVisibility(View.GONE);
			} else {
				brandLayout.setVisibility(View.VISIBLE);
				brandTv.setVisibility(View.VISIBLE);
				brandTv.setText(mallDetailBean.brand_name);
			}
		}
	}

	/**
	 * 轮播图数据注入
	 */
	private void fillImgsData() {
		// Sizes the dot array to the image list. An empty list gives no dots, but the dot strip
		// stays visible.
		tips = new ImageView[imgList.size()];
		// A single image needs no indicator, so the strip is hidden; zero or several images leave
		// it shown.
		if (tips != null && tips.length == 1) {
			viewGroup.setVisibility(View.GONE);
		} else {
			viewGroup.setVisibility(View.VISIBLE);
		}
		// Clears the dots from any earlier call so that repeated calls don't pile up indicators.
		if (viewGroup != null && viewGroup.getChildCount() > 0) {
			viewGroup.removeAllViews();
		}
		for (int i = 0; i < tips.length; i++) {
			final int index = i;
			ImageView imageView = new ImageView(getActivity());
			imageView
					.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			// The view id is set to the dot's index.
			imageView.setId(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ViewClickFilter drops rapid repeat taps; a tap jumps the pager to this dot's
					// page.
					if (!ViewClickFilter.filter()) {
						viewPager.setCurrentItem(index);// 设置图片切换
					}
				}
			});
			tips[i] = imageView;
			// The first dot starts selected to match the pager's initial page 0.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.code_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.code_normal);
			}

			// Passing these params to addView replaces the earlier 10-by-10 params, so each dot
			// wraps its content, with 5-pixel side margins.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			viewGroup.addView(imageView, layoutParams);
		}
		// A new adapter is built on each call, so a fresh list fully replaces the pager's pages.
		TmallDetailTopAdapter adapter = new TmallDetailTopAdapter(
				getActivity(), imgList);
		viewPager.setAdapter(adapter);
		// This is a setter, so it replaces any listener set by an earlier call.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * 当页面在滑动的时候会调用此方法，在滑动被停止之前，此方法回一直被调用。
			 * 其中，arg0表示当前页面，arg1表示页面偏移的百分比，arg2表示页面偏移像素大小。
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 当新的页面被选中时调用，参数表示新的页面的位置。
			@Override
			public void onPageSelected(int position) {
				// The modulo keeps the index within the dots: with 3 images, position 7 selects
				// dot 1.
				setImageBackground(position % imgList.size());
			}

			// 当页面滑动的状态发生改变时调用。
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 选中图片改变背景
	 */
	private void setImageBackground(int selectItems) {
		// Marks only the chosen dot as selected and resets all the others, so one dot is selected
		// at a time.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.code_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.code_normal);
			}
		}
	}
}
