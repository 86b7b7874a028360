/*
 * Backs a ListView of AssessListBean rows. getView inflates assess_list_item only when no recycled
 * row is given, then fetches its four widgets through BaseViewHolder's per-row cache and fills
 * them from the bean at that position.
 */
package com.torleren.platform.realtymanagement.repairService.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.repairService.bean.AssessListBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 服务人员的评价列表：每行显示星级、标签、评价内容和时间。
 */
public class AssessListAdapter extends BaseAdapter {
	private Context myContext;
	private List<AssessListBean> lists;

	public AssessListAdapter(Context context, List<AssessListBean> lists) {
		this.myContext = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list. getItem and getView index the list directly, so they
		// only work on positions below this count.
		return lists == null ? 0 : lists.size();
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
		if (convertView == null) {
			// Recycled rows skip inflation. Every widget is overwritten below, so values from an
			// earlier row never show through.
			convertView = View.inflate(myContext, R.layout.assess_list_item, null);
		}
		AssessListBean bean = lists.get(position);
		RatingBar ratingBar = BaseViewHolder.get(convertView, R.id.assess_item_ratingbar);
		TextView labelTv = BaseViewHolder.get(convertView, R.id.assess_item_label);
		TextView contentTv = BaseViewHolder.get(convertView, R.id.assess_item_content);
		TextView timeTv = BaseViewHolder.get(convertView, R.id.assess_item_time);
		ratingBar.setRating(bean.star_num);
		labelTv.setText(bean.label_name == null ? "" : bean.label_name);
		contentTv.setText(bean.content == null ? "" : bean.content);
		timeTv.setText(bean.create_time == null ? "" : bean.create_time);
		return convertView;
	}
}
