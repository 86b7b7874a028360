/*
 * Lists the user's home addresses with their verification status. Each row shows city and county,
 * a full address built from village, partition, building, cell and doorplate, and a status label.
 * The label text, its colour and the row background depend on auditstatus. A clicked position can
 * be stored with setClickItem and read back with pos(), but getView does not use it.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.user.bean.MyLifeAddress;
import com.torleren.platform.utils.Logger;

import java.util.List;

/**
 * 我的家庭住址列表适配器
 * 
 * */
public class MyLifeAddressAdapter extends BaseAdapter {
	private List<MyLifeAddress> lists;
	private Context myContext ;
	private AppContext appContext ;
	private int pos ;
	
	public int pos(){
		return pos;
	}
	
	public void setClickItem(int position){
		this.pos = position;
	}
	
	public MyLifeAddressAdapter(Context context , List<MyLifeAddress> list){
		this.lists = list;
		this.myContext = context;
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
	public View getView(int position, View converView, ViewGroup arg2) {
		if(converView == null){
			converView = View.inflate(myContext, R.layout.activity_user_life_item, null);
		}
		TextView city = (TextView) converView.findViewById(R.id.user_city_tv);
		TextView address = (TextView) converView.findViewById(R.id.user_address_tv);
		TextView stuTv = (TextView) converView.findViewById(R.id.user_life_stutv);
		RelativeLayout mylifeAddressLayout = (RelativeLayout)converView.findViewById(R.id.mylife_address_layout);
		MyLifeAddress bean = lists.get(position);
		// City and county are joined with no separator, for example "A" and "B" give "AB".
		city.setText(lists.get(position).city + bean.county);

		// The five address parts are concatenated in order with no separator.
		address.setText(bean.village + bean.partition + bean.building+bean.cell+bean.doorplate); 
		Logger.e("isdefault====="+bean.isdefault);
		Logger.e("auditstatus====="+bean.auditstatus);
		// auditstatus must be non-null. "0" shows an in-review label, "1" a green success label on
		// a white background, and "2" or "3" a red failure label. All states other than "1" use
		// the #F3F3F3 background. Any other value leaves the recycled row's label and background
		// unchanged.
		if(bean.auditstatus.equals("2")){
			mylifeAddressLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));
			stuTv.setText("审核失败");
			stuTv.setTextColor(myContext.getResources().getColor
					(R.color.textColor_red_text));
		}else if(bean.auditstatus.equals("0")){
			mylifeAddressLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));
			stuTv.setText("审核中…");
			stuTv.setTextColor(myContext.getResources().getColor
					(R.color.textColor_red_text));
		}else if(bean.auditstatus.equals("1")){
			stuTv.setText("认证成功");
			stuTv.setTextColor(myContext.getResources().getColor
					(R.color.textColor_green_text));
			
			mylifeAddressLayout.setBackgroundColor(myContext.getResources().getColor(R.color.white));
		}else if(bean.auditstatus.equals("3")){
			stuTv.setText("审核失败");
			stuTv.setTextColor(myContext.getResources().getColor
					(R.color.textColor_red_text));
			mylifeAddressLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));
		}
		return converView;
	}


}
