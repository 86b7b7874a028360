/*
 * Shows labels as checkboxes in a grid, keeps at most one checked, and reports changes to the
 * Handler passed in. Checking a cell stores its index in pos, redraws the grid so the old cell is
 * unchecked, and sends message 0 carrying that label. Unchecking the selected cell resets pos to
 * -1 and sends message 1 with no object.
 */
package com.torleren.platform.realtymanagement.repairService.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.repairService.bean.GetLabelBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class SerGridviewAdapter extends BaseAdapter {
	
	private List<GetLabelBean> lists;
	private Context myContext;
	private GetLabelBean bean;
	/**
	 * Index of the checked cell, or -1 when none is checked.
	 */
	private int pos = -1;
	private Boolean chick = true;
	private Handler setLabelHandler;
	
	public SerGridviewAdapter(Context context,List<GetLabelBean> list,Handler setLabelHandler){
		this.lists=list;
		this.myContext=context;
		this.setLabelHandler = setLabelHandler;
	}
	
	public int getClickItem(){
		return pos;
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
	
	/**
	 * This redraws the grid as well, and the redraw is what unchecks the previously selected cell.
	 */
	public void setClickItem(int pos){
		this.pos = pos;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(myContext, R.layout.service_gridview_item, null);
		}
		bean = lists.get(position);
		final CheckBox serName = BaseViewHolder.get(convertView, R.id.service_girdview_text);
		serName.setText(lists.get(position).label_name);
		// The recycled view still carries the listener from its previous position here, so it is
		// detached before setChecked and replaced below.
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
			public void onCheckedChanged(CompoundButton arg0, boolean bool) {
				if(bool){
					serName.setTextColor(myContext.getResources().getColor(R.color.white));
					// Example: with cell 1 checked, checking cell 3 sets pos to 3 and redraws.
					// Cell 1 is rebound while its listener is detached, so its setChecked(false)
					// sends no message 1.
					setClickItem(position);
					GetLabelBean bean = lists.get(position);
					Message message = new Message();
					message.obj = bean;
					message.what = 0;
					setLabelHandler.sendMessage(message);
				}else{
					serName.setTextColor(myContext.getResources().getColor(R.color.textColor_333333));
					Message message = new Message();
					message.what = 1;
					// Message 1 goes out only when the cell being unchecked is the selected one;
					// unchecking any other cell sends nothing.
					if(pos == position){
						pos = -1;
						setLabelHandler.sendMessage(message);
					}
				}
			}
		});
		return convertView;
	}

}
