/*
 * Shows LifeLabelBean entries as check boxes, with only the box at the stored position drawn
 * checked. Checking a box stores its index, redraws the list through setClickItem and sends a
 * message to the Handler given at construction, with what 0 and the chosen bean as obj. Unchecking
 * the selected box resets the index to -1 and sends what 1 with no object. Moving from one label
 * to another sends only a what 0 message, because the old box is unchecked during the redraw while
 * its listener is detached.
 */
package com.torleren.platform.realtymanagement.environment.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.environment.bean.LifeLabelBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class LifeLabelAdapter extends BaseAdapter {
	private Context myContext;

	/**
	 * Index of the checked label, or -1 when none is.
	 */
	private int pos = -1;

	private List<LifeLabelBean> lists;

	private LifeLabelBean bean;

	/**
	 * Must be non-null, since every check and every deselection of the current label sends to it.
	 */
	private Handler setLabelHandler;

	private Boolean chick = true;

	public LifeLabelAdapter(Context mContext, List<LifeLabelBean> lists,
			Handler setLabelHandler) {
		this.lists = lists;
		this.myContext = mContext;
		this.setLabelHandler = setLabelHandler;
	}

	public int getClickItem() {
		return pos;
	}

	/**
	 * Redraws every row, so getView unchecks the previously selected box and checks the new one.
	 */
	public void setClickItem(int pos) {
		this.pos = pos;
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
			convertView = View.inflate(myContext,
					R.layout.service_gridview_item, null);
		}
		// Holds the bean of the last row bound; the listener below reads its own bean from lists
		// instead.
		bean = lists.get(position);
		final CheckBox serName = BaseViewHolder.get(convertView,
				R.id.service_girdview_text);
		serName.setText(lists.get(position).label_name);

		// Checked state and color are reset in both branches because a recycled view keeps
		// whatever state it last showed. Its old listener is detached first.
		serName.setOnCheckedChangeListener(null);
		if (pos == position) {
			serName.setChecked(true);
			serName.setTextColor(myContext.getResources()
					.getColor(R.color.white));
		} else {
			serName.setChecked(false);
			serName.setTextColor(myContext.getResources().getColor(
					R.color.textColor_333333));
		}

		// Each bind installs a new listener that captures this row's position and check box, so a
		// recycled view reports for the row it now shows.
		serName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					serName.setTextColor(myContext.getResources().getColor(
							R.color.white));
					// The redraw triggered here rebinds this row with pos equal to position, so it
					// stays checked and white.
					setClickItem(position);
					LifeLabelBean bean = lists.get(position);
					Message msg = new Message();
					msg.obj = bean;
					msg.what = 0;
					setLabelHandler.sendMessage(msg);
				} else {
					serName.setTextColor(myContext.getResources().getColor(
							R.color.textColor_333333));
					Message msg = new Message();
					msg.what = 1;
					// Only the current selection sends what 1; e.g. with pos 2, tapping the
					// checked row 2 sets pos to -1 and sends the message without a redraw, since
					// that row already shows as unchecked.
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
