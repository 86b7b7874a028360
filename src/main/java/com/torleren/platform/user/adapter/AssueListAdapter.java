/*
 * Binds MyMsg items into message rows that show the time and content, each with a button that can
 * hide the content. The list recycles rows, and every getView call looks up the row's views again
 * with BaseViewHolder.get and rebinds them from the item at that position.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.bean.MyMsg;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

public class AssueListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyMsg> lists;

	public AssueListAdapter(Context context,List<MyMsg> lists) {
		this.mContext = context;
		this.lists=lists;
		// The list must be non-null, since its size is read here and by getCount.
		Logger.e("listssizeze:"+this.lists.size());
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
		// Ids are just positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mymessage_msg_item, null);
		TextView timeTV = BaseViewHolder.get(convertView, R.id.mymessage_time);
		final TextView contentTv = BaseViewHolder.get(convertView, R.id.mymessage_content1);
		final TextView lookTV=BaseViewHolder.get(convertView, R.id.mymessage_look_btn);
		// The item is looked up fresh on each bind, so the content follows the position and not
		// the recycled view.
		MyMsg msg=lists.get(position);
		Logger.e("msgcontent:"+msg.content);
		timeTV.setText(msg.create_time);
		contentTv.setText(msg.content);
		contentTv.setVisibility(View.VISIBLE);
		// The listener is set again on every bind, so a recycled row's button acts on the current
		// row's content view. Content is hidden only when ViewClickFilter.filter() returns false,
		// and each bind sets it back to VISIBLE.
		lookTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
					contentTv.setVisibility(View.GONE);
				}

			}
		});
		return convertView;
	}

}
