/*
 * Renders each Wuye as a wuye_item row showing time, content and title. It keeps the caller's list
 * reference rather than a copy, so addList appends to that same list and then refreshes the view.
 */
package com.torleren.platform.wuye;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;

import java.util.List;

public class WuyeAdapter extends BaseAdapter {
	private List<Wuye> messages = null;
	private Context context;
	
	public WuyeAdapter(Context context,List<Wuye> list) {
		messages = list;
		this.context = context;
	}
	public List<Wuye> getMessages() {
		return messages;
	}
	
	
	public void addList(List<Wuye> list) {
		// Because messages is the caller's list, this also changes the list held by whoever
		// created the adapter.
		messages.addAll(list);
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions: the row at position 2 always reports id 2, whatever notice it
		// holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated without a parent and its looked-up TextViews are stored in the
		// tag; recycled rows reuse that holder and skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wuye_item, null);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.wuye_time);
			viewHolder.contentTV = (TextView) convertView.findViewById(R.id.wuye_content);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.wuye_title);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Wuye message = messages.get(position);
		viewHolder.timeTV.setText(message.getTime());
		viewHolder.contentTV.setText(message.getContent());
		viewHolder.titleTV.setText(message.getTitle());
		return convertView;
	}

	class ViewHolder {
		private TextView timeTV;
		private TextView titleTV;
		private TextView contentTV;
		
	}
	
}
