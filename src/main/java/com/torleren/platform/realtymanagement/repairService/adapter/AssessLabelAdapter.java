/*
 * Puts label names into grid cells and highlights the single cell whose index equals pos. pos
 * starts at -1, so no cell is highlighted until setClickItem is called.
 */
package com.torleren.platform.realtymanagement.repairService.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.repairService.bean.GetLabelBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class AssessLabelAdapter extends BaseAdapter {
	private List<GetLabelBean> lists;
	private Context myContext;
	private int pos = -1;
	
	public AssessLabelAdapter(Context context,List<GetLabelBean> list){
		this.myContext = context;
		this.lists = list;
	}
	
	public int getClickItem(){
		return pos;
	}
	
	
	/**
	 * Only stores the index; the grid redraws only after the caller calls notifyDataSetChanged.
	 */
	public void setClickItem(int pos){
		this.pos = pos;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(myContext, R.layout.service_gridview_item, null);
		}
		TextView serName = BaseViewHolder.get(convertView, R.id.service_girdview_text);
		serName.setText(lists.get(position).label_name);
		// Example: with pos 2, cell 2 gets the blue background and white text and every other cell
		// gets the white background and dark text. Each branch sets both, so a recycled view never
		// keeps an old highlight.
		if (pos == position) {
			serName.setBackgroundResource(R.drawable.blue_bg);
			serName.setTextColor(myContext.getResources().getColor(R.color.white));
		} else {
			serName.setBackgroundResource(R.drawable.white_bg);
			serName.setTextColor(myContext.getResources().getColor(R.color.textColor_333333));
		}
		return convertView;
	}

}
