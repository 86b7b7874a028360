/*
 * Binds MyActivity items into rows showing a title, a description and an image loaded from the
 * item's pic_url. The constructor decodes a placeholder bitmap from a drawable once per adapter.
 * FinalBitmap receives it as both the loading image and the failure image for every row.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.bean.MyActivity;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyActivityAdapter extends BaseAdapter {
	private Context mContext;
	private FinalBitmap fBitmap;
	private Bitmap loadingBitmap;
	private List<MyActivity> lists;

	public MyActivityAdapter(Context context,List<MyActivity> myActivityLists) {
		this.mContext = context;
		this.lists=myActivityLists;
		fBitmap = FinalBitmap.create(context);
		if (loadingBitmap == null) {
			loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.tmall_class_default);
		}
	}
	/**
	 * Returns the same list object the adapter reads, so changes made through it show up in later
	 * getView calls.
	 */
	public List<MyActivity> getLists() {
		return lists;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflating with the parent and false gives the row the parent's layout params without
		// attaching it.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mymessage_activity_item, parent, false);
		ImageView iconIV = BaseViewHolder.get(convertView, R.id.mymessage_activity_icon);
		TextView titleTV = BaseViewHolder.get(convertView, R.id.mymessage_activity_title);
		TextView contentTv = BaseViewHolder.get(convertView, R.id.mymessage_activity_desc);
		MyActivity item=lists.get(position);
		contentTv.setText(item.content);
		titleTV.setText(item.title);
		FinalBitmap finalBitmap = FinalBitmap.create(mContext);
		// Each bind requests the image for the row's current item, with the placeholder shown
		// while it loads or if it fails.
		finalBitmap.display(iconIV, item.pic_url, loadingBitmap, loadingBitmap);
		return convertView;
	}
}
