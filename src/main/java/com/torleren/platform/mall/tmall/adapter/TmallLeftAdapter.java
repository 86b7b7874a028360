/*
 * Draws the category menu, with exactly the row at pos shown as selected: white background and
 * visible icon. Every other row gets the bg_line background and a hidden icon. setList replaces
 * one category in place, moves the selection to that position and redraws the list.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.mall.tmall.bean.tmall.Categroy;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class TmallLeftAdapter extends BaseAdapter{
	
	private List<Categroy> categroyList;
	private Context mContext;
	
	/**
	 * Starts at 0, so the first row shows as selected before any setList call.
	 */
	private int pos = 0;//选中位置
	public TmallLeftAdapter(Context context,List<Categroy> list) {
		mContext = context;
		categroyList = list;
	}
	@Override
	public int getCount() {
		return categroyList.size();
	}

	@Override
	public Object getItem(int position) {
		return categroyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setList(Categroy bean ,int posi){
		// Replaces rather than inserts, so the count stays the same; a position outside the list
		// throws before pos changes.
		categroyList.set(posi, bean);
		pos = posi;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.tmall_left_item, null);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.left_list_item);
		Categroy bean = categroyList.get(position);
		tv.setText(bean.categroyName);
		// Both branches set the background and the icon visibility, because a recycled row may
		// carry the other state.
		if (pos==position) {
			convertView.findViewById(R.id.tmall_menu_left_icon).setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.white);
		}else{
			convertView.setBackgroundResource(R.color.bg_line);
			convertView.findViewById(R.id.tmall_menu_left_icon).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
