/*
 * Shows each Myvillage's name in a list. The row's TextView is kept in a ViewHolder stored in the
 * row's tag, so findViewById runs only when a row is first inflated.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.bean.Myvillage;

import java.util.List;

public class VillageListAdapter extends BaseAdapter {
/**
 * The caller's list, kept by reference and indexed by position in every adapter method.
 */
List<Myvillage> myvillages = null;
private Context context;
	public VillageListAdapter(Context ctx,List<Myvillage> list) {
		myvillages = list;
		this.context = ctx;

	}

	@Override
	public int getCount() {
		return myvillages.size();
	}

	@Override
	public Object getItem(int position) {
		return myvillages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			// Inflating with a null parent makes Android ignore the layout_ attributes on the item
			// layout's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.addresslist_item, null);
			viewHolder.nameTV = (TextView)convertView.findViewById(R.id.addr_item_nametv);
			convertView.setTag(viewHolder);
		}else{
			// The tag is the holder set when this row was inflated, so every convertView passed in
			// must have come from this adapter.
			viewHolder = (ViewHolder) convertView.getTag();
		}
	    Myvillage myvillage = myvillages.get(position);
		viewHolder.nameTV.setText(myvillage.name);
		return convertView;
	}
	
	class ViewHolder{
		private TextView nameTV;
	}

}
