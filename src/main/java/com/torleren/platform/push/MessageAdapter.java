/*
 * Turns a list of Message objects into list rows built in code, each with a small grey time line
 * above larger dark message text. A null list counts as zero rows, and recycled rows are refilled
 * rather than rebuilt.
 */
package com.torleren.platform.push;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the system-message list: the send time above the message text.
 */
public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Message> messages;

	public MessageAdapter(Context context, List<Message> messages) {
		this.mContext = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is cast back to LinearLayout, which holds because every row this adapter
		// returns is one.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(30, 20, 30, 20);
			TextView time = new TextView(mContext);
			time.setTextColor(Color.parseColor("#999999"));
			time.setTextSize(12);
			row.addView(time);
			TextView content = new TextView(mContext);
			content.setTextColor(Color.parseColor("#333333"));
			content.setTextSize(15);
			row.addView(content);
		}
		// The getChildAt indexes follow the addView order above: index 0 is the time and index 1
		// the content.
		Message message = messages.get(position);
		((TextView) row.getChildAt(0)).setText(message.getTime());
		((TextView) row.getChildAt(1)).setText(message.getContent());
		return row;
	}
}
