/*
 * Lays out a category's products as a two-column grid of square images with name and price.
 * refreshDatas swaps in the new list reference rather than copying it.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.SpanTextView;

import java.util.List;

public class TMallGridAdapter extends BaseAdapter {

	private List<ProductBean> lists;
	private Context mContext;
	private float rate = 1.0F;

	public TMallGridAdapter(Context contex, List<ProductBean> lists) {
		this.lists = lists;
		this.mContext = contex;
	}

	/**
	 * Replaces the reference, so later changes the caller makes to that list show up at the next
	 * redraw.
	 */
	public void refreshDatas(List<ProductBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.tmall_grid_item, null);
		}

		ImageView iconIv = BaseViewHolder.get(convertView, R.id.tmall_iv);
		// 4dp gutter: on a 1080px screen where 4dp is 12px, (1080 - 12) / 2 = 534 for both width
		// and height.
		int width = (AppContext.screenWidth - Utils.dip2px(mContext, 4)) / 2;
		int height = (int) (width / rate);
		ViewGroup.LayoutParams lp = iconIv.getLayoutParams();
		lp.width = width;
		lp.height = height;
		iconIv.setLayoutParams(lp);

		TextView titleTv = BaseViewHolder.get(convertView, R.id.tmall_titleTv);
		SpanTextView priceTv = BaseViewHolder
				.get(convertView, R.id.tmall_priceTv);

		ProductBean bean = lists.get(position);
		titleTv.setText(bean.name);
		priceTv.setSpanText("￥" + bean.real_price);
		// An empty img clears the drawable so a recycled view does not keep the previous product's
		// picture; non-empty paths are joined to the home base URL.
		if (!bean.img.equals("")) {
			ShowImgUtil.setNoBgIcon(mContext,Constans.HOME_REQUEST_URL + bean.img, iconIv);
		} else {
			iconIv.setImageDrawable(null);
		}

		return convertView;
	}

}
