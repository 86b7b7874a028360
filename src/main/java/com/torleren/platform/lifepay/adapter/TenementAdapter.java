package com.torleren.platform.lifepay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.lifepay.bean.TenementBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 物业缴费的房屋列表。未点选前勾选调用方当前的房屋（houseId），点选后勾选点中的一行。
 */
public class TenementAdapter extends BaseAdapter {
	private Context myContext;
	private List<TenementBean> lists;
	private String currentHouseId;
	private int pos = -1;

	public TenementAdapter(Context context, List<TenementBean> lists, String currentHouseId) {
		this.myContext = context;
		this.lists = lists;
		this.currentHouseId = currentHouseId;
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
		TenementBean bean = lists.get(position);
		TextView nameTv = BaseViewHolder.get(convertView, R.id.security_title_tv);
		TextView contentTv = BaseViewHolder.get(convertView, R.id.security_content_tv);
		ImageView chickImg = BaseViewHolder.get(convertView, R.id.security_chick_img);
		nameTv.setText(bean.house_name);
		contentTv.setVisibility(View.GONE);
		boolean checked = pos >= 0 ? position == pos
				: currentHouseId != null && currentHouseId.length() > 0 && currentHouseId.equals(bean.house_id);
		chickImg.setVisibility(checked ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
