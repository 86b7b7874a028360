/*
 * Fills list rows of sale items with a picture, a label icon, a title, an optional subtitle, the
 * current price, a struck-through original price and a percentage bar. Each getView reads one
 * MallGrabBean from the list given to the constructor, which the adapter keeps without copying,
 * and sets visibility and text for the row on every bind so recycled views are redrawn from the
 * bean. A ratio of exactly 100 picks a different button image than any other ratio.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.MallGrabBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.SpanTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MallGrabAdapter extends BaseAdapter {

	private Context mContext;
	private List<MallGrabBean> mallGrabBeanList;
	ShowImgUtil util = new ShowImgUtil();
	private FinalBitmap finalBitmap;

	public MallGrabAdapter(Context contex, List<MallGrabBean> list) {
		super();
		this.mallGrabBeanList = list;
		mContext = contex;
		finalBitmap = FinalBitmap.create(mContext);
	}

	@Override
	public int getCount() {
		return mallGrabBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mallGrabBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(mContext, R.layout.mall_grab_item, null);
		}

		final ImageView iconIv = BaseViewHolder.get(view,
				R.id.mall_grab_iv);
		final ImageView labelIv = BaseViewHolder.get(view,
				R.id.grab_lable_icon);
		final TextView titleTv = BaseViewHolder.get(view,
				R.id.mall_grab_titleTv);
		final TextView descTv = BaseViewHolder.get(view,
				R.id.mall_grab_descIv);
		final SpanTextView currPriceTv = BaseViewHolder.get(
				view, R.id.mall_grab_currPriceTv);
		final SpanTextView priceTv = BaseViewHolder.get(view,
				R.id.mall_grab_priceTv);
		final TextView progressTv = BaseViewHolder.get(view,
				R.id.mall_progressBar_tv);
		final ImageView statusTv = BaseViewHolder.get(view,
				R.id.mall_grab_statusIv);
		final ProgressBar progressBar = BaseViewHolder.get(view,
				R.id.mall_progressBar);
		final TextView sellTv = BaseViewHolder
				.get(view, R.id.grab_sellTv);

		// setFlags replaces all paint flags with strike-through plus anti-aliasing, and this runs
		// on each bind.
		priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG); // 设置中划线
		MallGrabBean bean = mallGrabBeanList.get(position);
		// Only an empty subtitle hides the description; a null subhead fails the equals check and
		// the description stays visible.
		if ("".equals(bean.subhead)) {
			descTv.setVisibility(View.GONE);
		} else {
			descTv.setVisibility(View.VISIBLE);
		}

		// Only ratio 100 gets the mall_grab_no_btn image; any other value, above 100 included,
		// gets mall_grab_btn, and the bar and percentage text show in both cases.
		if (bean.ratio == 100) {
			sellTv.setVisibility(View.GONE);
			statusTv.setEnabled(false);
			statusTv.setEnabled(true);
			progressTv.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			statusTv.setImageResource(R.drawable.mall_grab_no_btn);
		} else {
			sellTv.setVisibility(View.GONE);

			statusTv.setEnabled(false);
			statusTv.setImageResource(R.drawable.mall_grab_btn);
			progressTv.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		titleTv.setText(bean.name);
		descTv.setText(bean.subhead);
		currPriceTv.setSpanText("￥" + bean.real_price);
		priceTv.setSpanText("￥" + bean.price);

		// The ratio feeds both the text and the bar; 45 shows "45%" and sets progress 45.
		progressTv.setText(bean.ratio + "%");
		progressBar.setProgress(bean.ratio);

		ShowImgUtil.setIcon(mContext, Constans.TMALL_REQUEST_URL
				+ bean.img, iconIv, R.drawable.tmall_class_default,
				R.drawable.tmall_class_default);

		// The transparent drawable is passed for both fallback arguments, unlike the class default
		// image used for the main picture.
		ShowImgUtil.setIcon(mContext, Constans.TMALL_REQUEST_URL
				+ bean.label_icon, labelIv, R.drawable.transparent_drawable,
				R.drawable.transparent_drawable);
		return view;
	}

}
