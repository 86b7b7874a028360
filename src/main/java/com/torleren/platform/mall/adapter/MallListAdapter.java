/*
 * Lists shops, binding each MallDetailBean to a row that shows a shortened service name, the
 * business name, its main business and a round logo. The logo URL is MALL_REQUEST_URL joined with
 * business_logo and is loaded through ShowImgUtil, with scan_default_user_icon as both fallback
 * images.
 */
package com.torleren.platform.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.CircleImageView;

import java.util.List;

/**
 * 显示服务名称、商家名称、主营业务及商家Logo的Adapter
 */
public class MallListAdapter extends BaseAdapter {
	private List<MallDetailBean> list;
	private Context myContext;
	/**
	 * Holds only the logo view of the row bound most recently; it is reassigned on every getView
	 * call.
	 */
	private CircleImageView mallListImage;
	public MallListAdapter(Context context,List<MallDetailBean> lists) {
		myContext = context;
		list = lists;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup viewGroup) {
		if(converView == null){
			converView = View.inflate(myContext, R.layout.mall_list_item, null);
		}
		mallListImage = (CircleImageView) BaseViewHolder.get(converView, R.id.mall_list_image);
		TextView mallListType = (TextView) BaseViewHolder.get(converView, R.id.mall_list_type);
		TextView mallListInfo = (TextView) BaseViewHolder.get(converView, R.id.mall_list_info);
		TextView mallListFactory = (TextView) BaseViewHolder.get(converView, R.id.mall_list_factory);
		
		MallDetailBean bean = list.get(position);
		// Names longer than four characters become their first five characters plus "...". A
		// seven-character name shows five characters and the ellipsis, while a five-character name
		// shows in full with "..." added. serivce_name must not be null.
		if(bean.serivce_name.length() > 4){
			mallListType.setText(bean.serivce_name.substring(0, 5) + "...");
		}else{
			mallListType.setText(bean.serivce_name);
		}
		mallListFactory.setText(bean.business_name);
		mallListInfo.setText(bean.main_business);
		// business_logo is a path relative to MALL_REQUEST_URL, not a full URL.
		ShowImgUtil.setIcon(myContext, Constans.MALL_REQUEST_URL + bean.business_logo, mallListImage,R.drawable.scan_default_user_icon,R.drawable.scan_default_user_icon);
		
		return converView;
	}
}
