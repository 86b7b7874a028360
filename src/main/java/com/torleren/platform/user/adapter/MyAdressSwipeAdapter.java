/*
 * Backs a list of saved delivery addresses in which each row has a content pane and a fixed-width
 * right-hand action pane. getView binds name, phone and address into a recycled or newly inflated
 * row. It also wires two taps: one on the right pane, reported to the registered listener with the
 * row position, and one on the edit icon, which opens AddAdressActivity prefilled for editing. The
 * adapter reads the caller's list directly, so changes to that list appear on the next refresh.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.bean.MyAdress;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

public class MyAdressSwipeAdapter extends BaseAdapter {

	private Context mContext;
	List<MyAdress> myAdresss = null;
	private String aid;

	private Handler deleteHanlder;
	/**
	 * Width, in pixels, applied to the right pane of every row. It is fixed at construction.
	 */
	private int mRightWidth = 0;

	private onRightItemClickListener mListener = null;

	public MyAdressSwipeAdapter(Context ctx, List<MyAdress> adress,
			Handler deleteHanlder, int rightWidth) {
		this.mContext = ctx;
		this.myAdresss = adress;
		this.deleteHanlder = deleteHanlder;

		mRightWidth = rightWidth;
	}

	public int getCount() {
		return myAdresss.size();
	}

	public Object getItem(int position) {
		return myAdresss.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		RelativeLayout item_left;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.myaddress_item, null, false);
		}

		// Each child view is looked up through BaseViewHolder.get on the row view itself, so no
		// holder object is kept here.
		item_left = BaseViewHolder.get(view, R.id.item_left);
		RelativeLayout item_right = BaseViewHolder.get(view, R.id.item_right);
		TextView rightTxt = BaseViewHolder.get(view, R.id.item_right_txt);

		// Layout params are reapplied on every bind, recycled rows included. The content pane is
		// set to match its parent and the right pane to exactly mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		item_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		item_right.setLayoutParams(lp2);

		// A fresh listener is set on each bind so a recycled row reports its current position, not
		// the one it was first built for.
		item_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

		// 控件赋值

		TextView nameTV = BaseViewHolder.get(view, R.id.myaddress_name);
		TextView telTv = BaseViewHolder.get(view, R.id.myaddress_tel);
		TextView addrTv = BaseViewHolder.get(view, R.id.myaddress_addr);

		final MyAdress address = myAdresss.get(position);
		nameTV.setText(address.name);
		telTv.setText(address.mobile);
		addrTv.setText(address.address);
		ImageView edit = BaseViewHolder.get(view, R.id.myaddress_edit);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When ViewClickFilter.filter() returns true the tap is ignored and no activity
				// starts.
				if (!ViewClickFilter.filter()) {
					Intent intent = new Intent(mContext,
							AddAdressActivity.class);
					// "addfrom" set to "alter" marks an edit, and the remaining extras carry every
					// field of the tapped address, including its id.
					intent.putExtra("addfrom", "alter");
					intent.putExtra("addid", address.id);
					intent.putExtra("addname", address.name);
					intent.putExtra("addtel", address.mobile);
					intent.putExtra("addaddr", address.address);
					intent.putExtra("sex", address.sex);
					intent.putExtra("flag", address.flag);
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}

	/**
	 * 单击事件监听器
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * With no listener set, or a null one, taps on the right pane do nothing.
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

}
