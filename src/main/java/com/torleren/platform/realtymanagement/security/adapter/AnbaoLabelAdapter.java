/*
 * Shows label beans as checkboxes, with at most one row (the one at pos) drawn checked in white
 * text. The checkbox listener updates pos through setClickItem, which redraws every row so the old
 * selection unchecks. Each selection change is reported through the Handler: what 0 carries the
 * chosen bean, and what 1 signals that the selection was cleared.
 */
package com.torleren.platform.realtymanagement.security.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.security.bean.AnbaoLabelBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 设置标签界面
 * 
 */

public class AnbaoLabelAdapter extends BaseAdapter {

	private List<AnbaoLabelBean> lists;
	private Context myContext;
	private AnbaoLabelBean bean;
	/**
	 * Index of the selected row; -1 means none is selected.
	 */
	private int pos = -1;
	private Handler setLabelHandler;
	private Boolean chick = true;

	public AnbaoLabelAdapter(Context context, List<AnbaoLabelBean> list, Handler setLabelHandler) {
		this.lists = list;
		this.myContext = context;
		this.setLabelHandler = setLabelHandler;
	}

	public int getClickItem() {
		return pos;

	}

	/**
	 * Stores the selection and calls notifyDataSetChanged, so every visible row is redrawn against
	 * the new pos.
	 */
	public void setClickItem(int position) {

		this.pos = position;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.service_gridview_item, null);
		}
		bean = lists.get(position);
		final CheckBox serName = BaseViewHolder.get(convertView, R.id.service_girdview_text);
		serName.setText(lists.get(position).label_name);
		// The listener is removed before setChecked because a recycled view still holds the
		// previous row's listener, and setChecked would otherwise fire it for the wrong position.
		serName.setOnCheckedChangeListener(null);
		if (pos == position) {
			serName.setChecked(true);
			serName.setTextColor(myContext.getResources().getColor(R.color.white));
		} else {
			serName.setChecked(false);
			serName.setTextColor(myContext.getResources().getColor(R.color.textColor_333333));
		}
		serName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					serName.setTextColor(myContext.getResources().getColor(R.color.white));
					setClickItem(position);
					AnbaoLabelBean bean = lists.get(position);
					Message msg = new Message();
					msg.obj = bean;
					msg.what = 0;
					setLabelHandler.sendMessage(msg);
				} else {
					serName.setTextColor(myContext.getResources().getColor(R.color.textColor_333333));
					Message msg = new Message();
					msg.what = 1;
					// Unchecking a row other than the current selection sends nothing, so what 1
					// goes out only when the selected row itself is unchecked.
					if (pos == position) {
						pos = -1;
						setLabelHandler.sendMessage(msg);
					}
				}
			}
		});

		return convertView;
	}

}
