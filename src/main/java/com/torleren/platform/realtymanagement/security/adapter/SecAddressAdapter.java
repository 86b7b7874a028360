/*
 * Lists address beans, using the area as the title and the village name plus address as the
 * content. One chosen row shows a check image. The selection is set from outside with setChickPos,
 * which does not refresh the list, so the caller must notify the adapter afterwards.
 */
package com.torleren.platform.realtymanagement.security.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.realtymanagement.security.bean.SecAddressBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class SecAddressAdapter extends BaseAdapter {

	private List<SecAddressBean> list;
	private Context myContext;
	/**
	 * Stays -1 until setChickPos is called, so no row shows the check image.
	 */
	private int pos = -1;

	public SecAddressAdapter(Context context, List<SecAddressBean> lists) {
		this.list = lists;
		this.myContext = context;
	}

	public void setChickPos(int pos) {
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
		SecAddressBean bean = list.get(position);
		final TextView secTilleTv = BaseViewHolder.get(convertView, R.id.security_title_tv);
		final TextView secContentTv = BaseViewHolder.get(convertView, R.id.security_content_tv);
		final ImageView secChickImg = BaseViewHolder.get(convertView, R.id.security_chick_img);
		secTilleTv.setText(bean.area);
		// Village name and address are joined with no separator; a null field appears as the text
		// "null" through Java string concatenation.
		secContentTv.setText(bean.village_name + bean.address);
		if (position == pos) {
			secChickImg.setVisibility(View.VISIBLE);
		} else {
			// GONE is set explicitly because recycled views would otherwise keep a check image
			// from an earlier row.
			secChickImg.setVisibility(View.GONE);
		}
		return convertView;
	}

}
