/*
 * Lists gold-coin transactions, showing the date, the function name and a signed coin amount for
 * each entry. Rows are inflated once and then recycled, with child views fetched through
 * BaseViewHolder.get.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.bean.GoldBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class MyGoldAdapter extends BaseAdapter {

	private List<GoldBean> lists;
	private Context myContext; 
	
	public MyGoldAdapter(Context context,List<GoldBean> list){
		this.lists = list;
		this.myContext = context;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = View.inflate(myContext, R.layout.gold_item, null);
		}
		// Stores the current row's entry in a field shared by all getView calls. The value is only
		// meaningful during the call that set it.
		bean = lists.get(position);
		TextView goldDate = BaseViewHolder.get(view, R.id.gold_date);
		goldDate.setText(bean.createTime);
		TextView goldCount = BaseViewHolder.get(view, R.id.gold_count);
		TextView goldType = BaseViewHolder.get(view, R.id.gold_type);
		goldType.setText(bean.functionName);
		// Type "1" shows "+coin" in the darker colour, and type "0" shows "-coin" in the lighter
		// one. Any other type leaves the amount text and colour from the row's previous use.
		if("1".equals(bean.type)){
			goldCount.setText("+"+bean.coin);
			goldCount.setTextColor(myContext.getResources().getColor(R.color.textColor_333333));
		}else if("0".equals(bean.type)){
			goldCount.setText("-"+bean.coin);
			goldCount.setTextColor(myContext.getResources().getColor(R.color.textColor_999999));
		}
		return view;
	}
	
	/**
	 * Holds the entry most recently bound by getView.
	 */
	private GoldBean bean;

}
