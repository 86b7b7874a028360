/*
 * Lists the parts of a village in the same row layout as the village picker, showing part_name as
 * the title with name below it. Only the row whose position equals pos carries the check mark, and
 * a null list shows no rows.
 */
package com.torleren.platform.realtymanagement.environment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.environment.bean.ChickAddressBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 小区分区（楼块）列表，选中的一行显示勾选标记。行布局与小区选择相同。
 */
public class ChickAddressAdapter extends BaseAdapter {
	private Context myContext;
	private List<ChickAddressBean> lists;
	/** -1 表示没有选中行 */
	private int pos = -1;

	public ChickAddressAdapter(Context context, List<ChickAddressBean> lists) {
		this.myContext = context;
		this.lists = lists;
	}

	/** 只记录位置，调用方负责 notifyDataSetChanged */
	public void setClickItem(int position) {
		this.pos = position;
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(myContext, R.layout.secaddress_item, null);
		}
		ChickAddressBean bean = lists.get(position);
		TextView titleTv = BaseViewHolder.get(convertView, R.id.security_title_tv);
		TextView contentTv = BaseViewHolder.get(convertView, R.id.security_content_tv);
		ImageView chickImg = BaseViewHolder.get(convertView, R.id.security_chick_img);
		// A missing name from the server is shown as empty text.
		titleTv.setText(bean.part_name == null ? "" : bean.part_name);
		contentTv.setText(bean.name == null ? "" : bean.name);
		// Every bind sets the mark's visibility, so a recycled row that was selected before does
		// not keep its mark; when pos is -1, no row matches.
		chickImg.setVisibility(position == pos ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
