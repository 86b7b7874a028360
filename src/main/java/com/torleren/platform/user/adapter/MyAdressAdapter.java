/*
 * Binds MyAdress items into address rows showing name, mobile number and address, and lets callers
 * append more items through addList. The adapter keeps the caller's list by reference, so
 * getMyAdresss, addList and getView all work on that one list. Two nested span classes style text:
 * one draws it in the link color with an underline, the other in the link color without one.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.text.style.UpdateAppearance;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.bean.MyAdress;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class MyAdressAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private String uid;
	private View loadingView;

	/**
	 * Starts null and only the constructor sets it, so the list passed in must be non-null for
	 * getCount and addList to work.
	 */
	List<MyAdress> myAdresss = null;

	public MyAdressAdapter(Context ctx, List<MyAdress> list,
			Handler mHandler,
			String uid,View loadingView) {
		myAdresss = list;
		context = ctx;
		this.handler = mHandler;
		this.uid = uid;
		this.loadingView=loadingView;
	}
	public List<MyAdress> getMyAdresss() {
		return myAdresss;
	}
	
	public void addList(List<MyAdress> list){
		// Appends in place to the shared list, which the adapter reads from on its next getCount
		// and getView calls.
		myAdresss.addAll(list);
	}

	@Override
	public int getCount() {
		return myAdresss.size();
	}

	@Override
	public Object getItem(int position) {
		return myAdresss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView defaultTV;
		private TextView addressTV;
		private TextView editTV;
		private TextView homeAddressTV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myaddress_item, parent, false);
		TextView nameTV = BaseViewHolder.get(convertView, R.id.myaddress_name);
		TextView telTv = BaseViewHolder.get(convertView, R.id.myaddress_tel);
		TextView addrTv = BaseViewHolder.get(convertView, R.id.myaddress_addr);
		MyAdress myAdress = myAdresss.get(position);
		
		nameTV.setText(myAdress.name);
		telTv.setText(myAdress.mobile);
		addrTv.setText(myAdress.address);
		
		return convertView;
	}

	/**
	 * Extends CharacterStyle rather than android.text.style.ClickableSpan, so it changes only how
	 * text is drawn and reacts to no taps.
	 */
	public class ClickableSpan extends CharacterStyle implements
			UpdateAppearance {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(true); // 下划线

		}

	}

	class NoUnderlineSpan extends UnderlineSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);// 不显示下划线
		}

	}
	

}
