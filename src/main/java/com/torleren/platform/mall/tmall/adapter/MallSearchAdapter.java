/*
 * Shows search results in two columns. Each row gets an image sized to half the screen width less
 * an 18 dp margin, plus the product name, its price field, the product image and a label icon.
 * refreshDatas swaps the whole list reference and redraws, so new results replace old ones rather
 * than being merged.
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

public class MallSearchAdapter extends BaseAdapter {

	private List<ProductBean> lists;
	private Context mContext;
	/**
	 * Never reassigned, so each image's height equals its width.
	 */
	private float rate=1f;

	public MallSearchAdapter(Context contex, List<ProductBean> list) {
		lists = list;
		mContext = contex;
	}

	/**
	 * Takes the reference without copying; later changes the caller makes to that list appear on
	 * the next redraw.
	 */
	public void refreshDatas(List<ProductBean> list) {
		lists = list;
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
		View rowView = null;
		if(convertView == null){
			rowView = View.inflate(mContext, R.layout.mall_search_item, null);
		}else{
			rowView = convertView;
		}
		//计算图片宽高
		int imageViewWidth=(AppContext.screenWidth-Utils.dip2px(mContext, 18))/2;
		// Example: on a 1080 px screen where 18 dp converts to 54 px, width is (1080 - 54) / 2 =
		// 513 and height is 513.
		int imageViewHeight=(int) (imageViewWidth/rate);
		ImageView mRecommendImg = (ImageView)  BaseViewHolder.get(rowView, R.id.mall_search_iv);
		ImageView lable_iv = (ImageView)  BaseViewHolder.get(rowView, R.id.search_lable_icon);
		ViewGroup.LayoutParams layoutParams = mRecommendImg.getLayoutParams();  //取控件mRecommendImg当前的布局参数
		layoutParams.width = imageViewWidth;
		layoutParams.height = imageViewHeight;
		mRecommendImg.setLayoutParams(layoutParams);
		TextView mTitleTv = (TextView) BaseViewHolder.get(rowView, R.id.mall_search_titleTv);
		SpanTextView mPriceTv = (SpanTextView) BaseViewHolder.get(rowView, R.id.mall_search_priceTv);
		ProductBean bean = lists.get(position);
		mTitleTv.setText(bean.name);
		mPriceTv.setSpanText("￥"+bean.price);
		// An empty img shows the default icon directly instead of requesting a URL, and this also
		// resets a recycled row; img must be non-null.
		if(!bean.img.equals("")){
			ShowImgUtil.setIcon(mContext, Constans.TMALL_REQUEST_URL+bean.img, mRecommendImg,R.drawable.mall_recommond_default_icon,R.drawable.mall_recommond_default_icon);
		}else{
			mRecommendImg.setImageResource(R.drawable.mall_recommond_default_icon);
		}
		// Without a label the icon becomes a transparent drawable, so a reused row never shows an
		// old label; label_icon must be non-null.
		if(!bean.label_icon.equals("")){
			ShowImgUtil.setIcon(mContext, Constans.TMALL_REQUEST_URL+bean.label_icon, lable_iv,R.drawable.transparent_drawable,R.drawable.transparent_drawable);
		}else{
			lable_iv.setImageResource(R.drawable.transparent_drawable);
		}
		
		return rowView;
	}

}
