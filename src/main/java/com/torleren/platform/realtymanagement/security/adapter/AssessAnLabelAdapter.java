/*
 * Shows label beans as text rows and highlights the row at pos with a blue background and white
 * text. The rest are drawn on white with dark text. The adapter has no listener: the caller sets
 * pos through setClickItem and must refresh the list itself, because setClickItem does not notify.
 */
package com.torleren.platform.realtymanagement.security.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.security.bean.AnbaoLabelBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 设置标签界面
 * 
 */

public class AssessAnLabelAdapter extends BaseAdapter {

	private List<AnbaoLabelBean> lists;
	private Context myContext;
	/**
	 * Index of the highlighted row; the starting value -1 highlights none.
	 */
	private int pos = -1;

	public AssessAnLabelAdapter(Context context, List<AnbaoLabelBean> list) {
		this.lists = list;
		this.myContext = context;
	}

	public int getClickItem() {
		return pos;

	}

	public void setClickItem(int position) {

		this.pos = position;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.life_label_item, null);
		}

		final TextView serName = BaseViewHolder.get(convertView, R.id.life_girdview_text);
		serName.setText(lists.get(position).label_name);
		// Both branches set the background and the text color, so a recycled view never keeps
		// another row's highlight.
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
