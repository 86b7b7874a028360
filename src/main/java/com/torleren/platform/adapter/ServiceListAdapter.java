/*
 * Binds a list of VillageBean entries to rows built from the all_service_item layout. Each row
 * shows the entry's service name and loads its small icon from the home request base URL followed
 * by the entry's smlIco path. The constructor stores the list and context and creates one
 * FinalBitmap loader, which every row reuses. getView looks up child views through BaseViewHolder
 * and switches the divider lines so the last row differs from the others.
 */
package com.torleren.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.bean.VillageBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ServiceListAdapter extends BaseAdapter {

	private Context mContext;
	private List<VillageBean> lists;
	private AppContext appContext;
	FinalBitmap finalBitmap;

	public ServiceListAdapter(Context mContext, List<VillageBean> lists) {
		super();
		this.mContext = mContext;
		this.lists = lists;
		// The cast requires the app's Application class to be AppContext; otherwise construction
		// throws ClassCastException.
		this.appContext = (AppContext) mContext.getApplicationContext();
		finalBitmap = FinalBitmap.create(mContext);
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
	public View getView(int position, View view2, ViewGroup arg2) {
		View view = view2;
		if (view == null) {
			// Inflating with the parent but attachToRoot set to false keeps the parent's layout
			// params without adding the row to the list itself.
			view = LayoutInflater.from(mContext).inflate(R.layout.all_service_item, arg2, false);
		}
		TextView titleTv = BaseViewHolder.get(view, R.id.service_title);
		RelativeLayout relativeLayout = BaseViewHolder.get(view, R.id.service_layout);
		ImageView iconImg = BaseViewHolder.get(view, R.id.service_icon);
		View line1 = BaseViewHolder.get(view, R.id.allservice_line1);
		View line2 = BaseViewHolder.get(view, R.id.allservice_line2);
		// Only the last row shows line2 and hides line1; with 3 items, position 2 gets line2. Both
		// branches set both views because a recycled row may still hold the other state.
		if (position == (lists.size() - 1)) {
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
		} else {
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
		}
		VillageBean bean = lists.get(position);
		titleTv.setText(bean.serviceName);
		finalBitmap.display(iconImg, Constans.HOME_REQUEST_URL + bean.smlIco);
		return view;
	}

	private void gotoLogin() {
		Toast.makeText(mContext, "您尚未登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}

}
