/*
 * Shows OrderSearch options as check boxes in a grid where at most one row is selected. The
 * selected row is kept in pos, with its code and name returned by getCode and getName. The
 * starting selection comes from codeString, parsed as a row index. Each click updates those three
 * fields and calls notifyDataSetChanged, so every cell redraws from pos.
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
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

public class OrderSearchDateGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderSearch> lists;
	/**
	 * Filled only by a click; the constructor does not set these, so getCode and getName return
	 * empty strings until a cell is chosen.
	 */
	private String code = "";
	private String name = "";
	private String codeString = "";
	private String nameString = "";
	int pos = -1;

	public OrderSearchDateGridAdapter(Context mContext,
			List<OrderSearch> lists, String codeString, String nameString) {
		this.mContext = mContext;
		this.lists = lists;
		this.codeString = codeString;
		this.nameString = nameString;
		Logger.e("codeString:" + codeString);
		Logger.e("nameString:" + nameString);
		// A non-empty codeString must be a decimal integer, since it is taken as the selected row
		// index; otherwise parseInt throws NumberFormatException.
		if (!codeString.equals("")) {
			pos = Integer.parseInt(codeString);
		}
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_order_dialog_item, parent, false);
		}
		final CheckBox iv = BaseViewHolder.get(convertView,
				R.id.search_order_itemview);
		final OrderSearch orderSearch = lists.get(position);
		iv.setText(orderSearch.name);
		if (!codeString.equals("")) {
			if (orderSearch.code.equals(codeString)) {
				iv.setBackgroundResource(R.drawable.search_order_pressed);
				iv.setTextColor(mContext.getResources().getColor(
						R.color.topbar_textcolor));
				iv.setChecked(true);
			}
		} else {
			iv.setBackgroundResource(R.drawable.search_order_normal);
			iv.setChecked(false);
		}
		// Runs last and always sets background, colour and checked state, so pos alone decides how
		// the cell looks.
		if (pos == position) {
			iv.setBackgroundResource(R.drawable.search_order_pressed);
			iv.setTextColor(mContext.getResources().getColor(
					R.color.topbar_textcolor));
			iv.setChecked(true);
		} else {
			iv.setBackgroundResource(R.drawable.search_order_normal);
			iv.setTextColor(mContext.getResources().getColor(
					R.color.textColor_999999));
			iv.setChecked(false);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					// The CheckBox has already toggled itself when onClick runs, so isChecked is
					// the new state: checking selects this row, and unchecking clears the
					// selection.
					if (iv.isChecked()) {
						iv.setBackgroundResource(R.drawable.search_order_pressed);
						iv.setTextColor(mContext.getResources().getColor(
								R.color.topbar_textcolor));
						pos = position;
						code = orderSearch.code;
						name = orderSearch.name;
					} else {
						iv.setBackgroundResource(R.drawable.search_order_normal);
						iv.setTextColor(mContext.getResources().getColor(
								R.color.textColor_999999));
						pos = -1;
						code = "";
						name = "";
					}
					OrderSearchDateGridAdapter.this.notifyDataSetChanged();
				} else {
					// When the click is filtered, the toggle is undone by restoring the checked
					// state implied by pos.
					iv.setChecked(pos == position);
				}
			}
		});

		return convertView;
	}
}
