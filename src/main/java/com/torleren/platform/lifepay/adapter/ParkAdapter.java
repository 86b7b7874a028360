package com.torleren.platform.lifepay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.lifepay.bean.ParkMainBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 停车缴费的小区列表，点中的一行显示勾选标记。
 */
public class ParkAdapter extends BaseAdapter {
	private Context myContext;
	private List<ParkMainBean> lists;
	private int pos = -1;

	public ParkAdapter(Context context, List<ParkMainBean> lists) {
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
		TextView nameTv = BaseViewHolder.get(convertView, R.id.security_title_tv);
		TextView contentTv = BaseViewHolder.get(convertView, R.id.security_content_tv);
		ImageView chickImg = BaseViewHolder.get(convertView, R.id.security_chick_img);
		nameTv.setText(lists.get(position).villageName);
		contentTv.setVisibility(View.GONE);
		chickImg.setVisibility(position == pos ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
