/*
 * Lists the shop's category menu and marks one row as selected. pos holds the selected index,
 * setList replaces that index's item and selects it, and getView draws the selected row with the
 * selected background and a visible icon while every other row gets a transparent background and
 * no icon.
 */
package com.torleren.platform.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.mall.bean.MallMenuBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 商城类目menu的Adapter
 */
public class MallMenuAdapter extends BaseAdapter {

	private Context myContext;
	/**
	 * Index of the selected category; starting at 0 selects the first row before any setList call.
	 */
	private int pos = 0;
	private List<MallMenuBean> list;

	/**
	 * pos must be a valid index of the list. The method does not redraw anything, so the new item
	 * and highlight show only on the next getView pass.
	 */
	public void setList(MallMenuBean bean,int pos){
		list.set(pos, bean);
		this.pos = pos;
	}
	
	public MallMenuAdapter(Context context,List<MallMenuBean> list) {
		myContext = context;
		this.list = list;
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
			converView = View.inflate(myContext, R.layout.mall_menu_item, null);
		}
		MallMenuBean bean = list.get(position);
		TextView menuType = (TextView) BaseViewHolder.get(converView, R.id.left_list_item);
		menuType.setText(bean.name);
		// Both branches set the background and the icon, so a recycled row never keeps the
		// highlight from its previous position.
		if(pos == position){
			converView.setBackgroundResource(R.drawable.mall_class_left_select);
			converView.findViewById(R.id.mall_menu_left_icon).setVisibility(View.VISIBLE);
		}else{
			converView.setBackgroundResource(R.drawable.transparent_drawable);
			converView.findViewById(R.id.mall_menu_left_icon).setVisibility(View.GONE);
		}
		return converView;
	}

	
}
