/*
 * Backs a grid of checkbox options built from OrderSearch items and keeps the user's picks as two
 * lists, codes and names, filled first from the comma-separated strings given to the constructor.
 * getView paints each option checked when its code is in codes, and its click listener adds the
 * option's code and name or removes them. getCodes and getNames join the lists back into comma
 * strings, so they reflect every click made before they are called.
 */
package com.torleren.platform.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.torleren.platform.R;
import com.torleren.platform.order.bean.OrderSearch;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

public class OrderSearchGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderSearch> lists;
	List<Integer> posList = null;
	private String[] codeStrings;
	private String[] nameStrings;
	private List<String> codes;
	private List<String> names;
	private String codeString;
	private String nameString;

	/**
	 * codeString and nameString must not be null, since equals is called on them; an empty string
	 * leaves the matching list empty. For example "a,b" gives codes [a, b]. The two strings are
	 * split separately, so codes and names line up by index only when they hold the same number of
	 * entries.
	 */
	public OrderSearchGridAdapter(Context mContext, List<OrderSearch> lists,
			String codeString,String nameString) {
		this.mContext = mContext;
		this.lists = lists;
		this.codeString = codeString;	
		this.nameString = nameString;
		codes = new ArrayList<String>();
		names = new ArrayList<String>();
		if (!codeString.equals("")) {
			String[] codeStrings = codeString.split(",");
			this.codeStrings = new String[codeStrings.length];
			this.codeStrings = codeStrings;
			for (int i = 0; i < codeStrings.length; i++) {
				codes.add(codeStrings[i]);
			}
		}
		if (!nameString.equals("")) {
			String[] nameStrings = nameString.split(",");
			this.nameStrings = new String[nameStrings.length];
			this.nameStrings = nameStrings;
			for (int i = 0; i < nameStrings.length; i++) {
				names.add(nameStrings[i]);
			}
		}
	}

	/**
	 * Joins codes with commas and no trailing comma: [a, b] gives "a,b", and an empty list gives
	 * an empty buffer.
	 */
	public StringBuffer getCodes() {
		StringBuffer codeString = new StringBuffer();
		for (int i = 0; i < codes.size(); i++) {
			if (i != codes.size() - 1) {
				codeString.append(codes.get(i) + ",");
			} else {
				codeString.append(codes.get(i));
			}
		}
		return codeString;
	}

	public StringBuffer getNames() {
		StringBuffer codeString = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			if (i != names.size() - 1) {
				codeString.append(names.get(i) + ",");
			} else {
				codeString.append(names.get(i));
			}
		}
		return codeString;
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
		
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_order_dialog_item2, parent, false);
		}
		final CheckBox checkBox = (CheckBox) BaseViewHolder.get(convertView,
				R.id.order_search_checkbox);
		final OrderSearch orderSearch = lists.get(position);
		checkBox.setText(orderSearch.name);
		// The unchecked look is set first because a recycled convertView still shows the previous
		// position's state.
		checkBox.setChecked(false);
		checkBox.setBackgroundResource(R.drawable.search_order_normal);
		checkBox.setTextColor(mContext.getResources().getColor(
				R.color.textColor_999999));
		// The checked look comes from codes, the comma list given to the constructor as updated
		// by later clicks.
		if (null != codes && codes.size()>0) {
			for (int i = 0; i < codes.size(); i++) {
				if (codes.get(i).equals(orderSearch.code)) {
					checkBox.setBackgroundResource(R.drawable.search_order_pressed);
					checkBox.setTextColor(mContext.getResources().getColor(
							R.color.topbar_textcolor));
					checkBox.setChecked(true);
				} 
			}
		}
		// A new listener replaces the old one on each bind, so a recycled view only acts for its
		// current item.
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click rejected by ViewClickFilter.filter() changes neither the look nor the
				// lists, and its toggle of the box is undone.
				if (!ViewClickFilter.filter()) {
					if (checkBox.isChecked()) {
						checkBox.setTextColor(mContext.getResources().getColor(
								R.color.topbar_textcolor));
						checkBox.setBackgroundResource(R.drawable.search_order_pressed);
							codes.add(orderSearch.code);
							names.add(orderSearch.name);
					} else {
						checkBox.setTextColor(mContext.getResources().getColor(
								R.color.textColor_999999));
						checkBox.setBackgroundResource(R.drawable.search_order_normal);
						for (int i = 0; i < codes.size(); i++) {
							// Removal matches the box's displayed text against names and drops the
							// code at the same index, so it depends on codes and names staying in
							// step.
							if (names.get(i).equals(checkBox.getText().toString())) {
								codes.remove(i);
                                names.remove(i);
							}
						}
					}
				} else {
					checkBox.setChecked(!checkBox.isChecked());
				}
			}
		});
		return convertView;
	}

}
