/*
 * Shows collected products as two-column cards, each with a square image, name and price;
 * RefreshDatas appends to the held list rather than replacing it.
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

public class TMallCollectAdapter extends BaseAdapter{

	private List<ProductBean> productBeanList;
	private Context mContext;
	/**
	 * Width-to-height ratio of each image; 1.0 makes it square.
	 */
	private float rate = 1.0F;
	
	public TMallCollectAdapter(Context contex,List<ProductBean> lists){
		this.productBeanList=lists;
		this.mContext=contex;
	}
	
	/**
	 * Appends, so passing the same page twice duplicates rows; returns the same list object the
	 * adapter holds.
	 */
	public List<ProductBean> RefreshDatas(List<ProductBean> lists) {
		productBeanList.addAll(lists);
		notifyDataSetChanged();
		return productBeanList;
	}

	@Override
	public int getCount() {
		return productBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return productBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView ==null){
			convertView=View.inflate(mContext, R.layout.mall_recommend_bottom_item, null);
		}
		ImageView iconIv =BaseViewHolder.get(convertView, R.id.mall_recommond_iv);
        // Half the screen width after an 18dp gutter: on a 1080px screen where 18dp is 54px, (1080
        // - 54) / 2 = 513, and the height is 513 / 1.0 = 513.
        int width = (AppContext.screenWidth - Utils.dip2px(mContext, 18)) / 2;
        int height = (int) (width / rate);
        ViewGroup.LayoutParams lp = iconIv.getLayoutParams();
		lp.width = width;
		lp.height = height;
		iconIv.setLayoutParams(lp);
		TextView titleTv =BaseViewHolder.get(convertView, R.id.mall_recommond_titleTv);
		SpanTextView priceTv =BaseViewHolder.get(convertView, R.id.mall_recommond_priceTv);
		ProductBean bean =productBeanList.get(position);
		priceTv.setSpanText("￥"+bean.real_price);
		titleTv.setText(bean.name);
		// The image path is joined to the mall base URL, and the same default drawable is passed
		// for both drawable arguments.
		ShowImgUtil.setRoundOrCircleIcon(mContext,Constans.TMALL_REQUEST_URL + bean.img, iconIv, R.drawable.mall_recommond_default_icon,R.drawable.mall_recommond_default_icon);
		return convertView;
	}

}
