/*
 * Backs a list widget with LifeLabelBean entries, showing each label_name in a TextView. The row
 * whose index equals the stored click position gets a blue background and white text, and every
 * other row is white with dark text. setClickItem only stores the index and does not redraw, so
 * the caller must refresh the list afterwards.
 */
package com.torleren.platform.realtymanagement.environment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.environment.bean.LifeLabelBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class AssessLifeLabelAdapter extends BaseAdapter {
	private Context myContext;
	/**
	 * Index of the highlighted row; -1 matches no position, so nothing is highlighted until
	 * setClickItem is called.
	 */
	private int pos=-1;
	private List<LifeLabelBean> lists;
	public AssessLifeLabelAdapter(Context mContext,List<LifeLabelBean> lists) {
		this.lists=lists;
		this.myContext=mContext;
	}
	public int getClickItem() {
		return pos;
	}

	public void setClickItem(int pos) {
		this.pos = pos;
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
		// A null convertView means no recycled row is available, so a new one is inflated;
		// otherwise the old row is reused and its properties are overwritten below.
		if (convertView == null) {
			convertView = View.inflate(myContext,
					R.layout.life_label_item, null);
		}
		final TextView serName =BaseViewHolder.get(convertView,
				R.id.life_girdview_text);
		serName.setText(lists.get(position).label_name);
		// Both branches set background and color because a reused row would otherwise keep the
		// look of the row it last showed.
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
