/*
 * Fills a grid of recommended products. Each row sizes its image to half the screen width minus a
 * 4 dp margin, then shows the name, real price, a rounded product image and an optional label
 * icon. The list can be grown with addList or replaced with getList; both call
 * notifyDataSetChanged so the view redraws, and getLists returns the list currently held.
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

public class MallRecommondAdapter extends BaseAdapter {

	private List<ProductBean> productBeanList;
	private Context mContext;
	/** 图片宽高比，默认为1 */
	private float rate=1f;
	
	public MallRecommondAdapter(Context contex,List<ProductBean> list){
		this.productBeanList=list;
		mContext=contex;
		
	}
	
	//添加数据
	public void addList(List<ProductBean> productBeanList){
		// Appends into the held list object, which is the caller's own list, so that list grows
		// too; it must be mutable and non-null.
		this.productBeanList.addAll(productBeanList);
		notifyDataSetChanged();
	}
	
	//刷新数据
	public void getList(List<ProductBean> list){
			// Empties the old list before switching references, so anyone still holding the old
			// list sees it empty afterwards.
			if(productBeanList!=null){
				productBeanList.clear();
			}
			this.productBeanList=list;
			notifyDataSetChanged();
		}

	public List<ProductBean> getLists(){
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
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = null;
		if(view == null){
			rowView = View.inflate(mContext, R.layout.mall_recommend_bottom_item, null);
		}else{
			rowView = view;
		}
		//计算图片宽高
		int imageViewWidth=(AppContext.screenWidth-Utils.dip2px(mContext, 4))/2;
		// Example: on a 1080 px screen where the 4 dp margin converts to 12 px, width is (1080 -
		// 12) / 2 = 534 and height is 534 / 1 = 534.
		int imageViewHeight=(int) (imageViewWidth/rate);
		ImageView mRecommendImg = (ImageView)  BaseViewHolder.get(rowView, R.id.mall_recommond_iv);
		ImageView recommondLabelImage = BaseViewHolder.get(rowView, R.id.recommond_label_image);
		ViewGroup.LayoutParams layoutParams = mRecommendImg.getLayoutParams();  //取控件mRecommendImg当前的布局参数
		layoutParams.width = imageViewWidth;
		layoutParams.height = imageViewHeight;
		mRecommendImg.setLayoutParams(layoutParams);
		TextView mTitleTv = (TextView) BaseViewHolder.get(rowView, R.id.mall_recommond_titleTv);
		SpanTextView mPriceTv = (SpanTextView) BaseViewHolder.get(rowView, R.id.mall_recommond_priceTv);
		ProductBean bean = productBeanList.get(position);
		mTitleTv.setText(bean.name);
		mPriceTv.setSpanText("￥"+bean.real_price);
		
		// The same default icon is passed for both fallback drawables.
		ShowImgUtil.setRoundOrCircleIcon
		   (mContext, Constans.TMALL_REQUEST_URL+bean.img, 
				   mRecommendImg,R.drawable.mall_recommond_default_icon,R.drawable.mall_recommond_default_icon);
		
		// An empty label_icon clears the label image so a recycled row does not keep a previous
		// product's label; label_icon must be non-null here.
		if (!bean.label_icon.equals("")) {
			ShowImgUtil.setNoBgIcon(mContext, Constans.TMALL_REQUEST_URL + bean.label_icon, recommondLabelImage);
		} else {
			recommondLabelImage.setImageDrawable(null);
		}
		
		return rowView;
	}

}
