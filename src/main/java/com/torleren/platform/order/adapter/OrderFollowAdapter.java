/*
 * Backs the order-tracking list, one OrderFollow per row in a recycled order_follow_item view.
 * Only the row at position 0 gets the selected dot and the topbar text colour; every other row
 * gets the normal dot and grey text.
 */
package com.torleren.platform.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.order.bean.OrderFollow;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 订单跟踪时间线：每步一行，显示 OrderFollow.text，第一行（最新一步）点亮。
 */
public class OrderFollowAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderFollow> follows;

	public OrderFollowAdapter(Context context, List<OrderFollow> follows) {
		this.mContext = context;
		this.follows = follows;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the timeline shows no rows instead of failing.
		return follows == null ? 0 : follows.size();
	}

	@Override
	public Object getItem(int position) {
		return follows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.order_follow_item, null);
		}
		ImageView dotIv = BaseViewHolder.get(convertView, R.id.follow_item_iv);
		TextView textTv = BaseViewHolder.get(convertView, R.id.follow_item_tv);
		textTv.setText(follows.get(position).text);
		// Both branches set the icon and the colour, because a recycled convertView may still
		// carry the highlighted look of row 0. Setting only one branch would leave stray
		// highlighted rows after scrolling.
		if (position == 0) {
			dotIv.setImageResource(R.drawable.follow_selected_icon);
			textTv.setTextColor(mContext.getResources().getColor(R.color.topbar_textcolor));
		} else {
			dotIv.setImageResource(R.drawable.follow_normal_icon);
			textTv.setTextColor(mContext.getResources().getColor(R.color.textColor_999999));
		}
		return convertView;
	}
}
