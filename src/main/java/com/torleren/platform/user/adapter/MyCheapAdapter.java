/*
 * Backs a list of discount coupons whose rows show either a money amount or a discount rate, the
 * valid date range, and a background chosen by use state. When `from` is anything other than
 * "user", each row also shows a checkbox, and at most one row can be checked at a time. Which row
 * is checked comes from `pos` once the user has clicked. Before that, it comes from the
 * preselected coupon id `conponid`. Each check or uncheck is sent to the caller's Handler as a
 * Message carrying the coupon.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.user.bean.Cheap;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

/**
 * 我的优惠卡适配器类
 * @ClassName: MyCheapAdapter 
 *
 */
public class MyCheapAdapter extends BaseAdapter {
	private Handler checkhanlder;
	private List<Cheap> cheaps = null;
    private AppContext appContext;
	private Context context;
	private String from;
	/**
	 * Index of the row the user checked, or -1 when nothing has been picked in this adapter. It is
	 * public and can also be changed through setPos.
	 */
	public  int pos=-1;
	/**
	 * Id of the coupon to show as checked while pos is -1. It is cleared to "" once the user
	 * unchecks a row.
	 */
	private String conponid;

	public MyCheapAdapter(Context ctx, List<Cheap> list,String from,String conponid, Handler handler) {

		this.cheaps = list;
		this.context = ctx;
		this.from = from;
		this.conponid = conponid;
		this.checkhanlder = handler;
		appContext=(AppContext)context.getApplicationContext();
	}

	public List<Cheap> getcheaps() {
		return cheaps;
	}

	public Context getContext() {
		return context;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}
	/**
	 * Appends to the shared list and refreshes, so the new rows appear below the existing ones.
	 */
	public void addList(List<Cheap> list) {
		cheaps.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cheaps.size();
	}

	@Override
	public Object getItem(int position) {
		return cheaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycheap_item_new, null);
			viewHolder.priceTV = (TextView) convertView
					.findViewById(R.id.mycheap_price_tv);
			viewHolder.descTv = (TextView) convertView
					.findViewById(R.id.mycheap_youhui_desc);
			viewHolder.typeTV = (TextView) convertView
					.findViewById(R.id.mycheap_youhui_type);
			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.mycheap_youhui_time);
			viewHolder.box = (CheckBox) convertView
					.findViewById(R.id.mycheap_checkbox);
			viewHolder.mycheap_change_bg=(RelativeLayout)convertView
			        .findViewById(R.id.mycheap_change_bg);
			viewHolder.fuhaoTV = (TextView) convertView
			        .findViewById(R.id.mycheap_fuhao_tv);
			viewHolder.zheTv = (TextView) convertView
					.findViewById(R.id.mycheap_zhe_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Cheap cheap = cheaps.get(position);
		// For a discount coupon this text is replaced by the discount rate a few lines below.
		viewHolder.priceTV.setText(cheap.deductionAmount);
		viewHolder.descTv.setText(cheap.couponUseDescribe);
		viewHolder.typeTV.setText(cheap.codeName);
		viewHolder.timeTV.setText(cheap.startDate + "至" + cheap.endDate);
		// `from` must be non-null. Any value other than "user" turns on selection.
		if (from.equals("user")) {
			viewHolder.box.setVisibility(View.GONE);
		} else {
			viewHolder.box.setVisibility(View.VISIBLE);
		}
		Logger.e("viewHolder.descTv.getLineCount():" + viewHolder.descTv.getLineCount());
		// 类型3为折扣券，显示折扣率
		if (cheap.couponType.equals("3")) {
			viewHolder.fuhaoTV.setVisibility(View.GONE);
			viewHolder.zheTv.setVisibility(View.VISIBLE);
			viewHolder.priceTV.setText(cheap.discountRate);
		} else {
			viewHolder.fuhaoTV.setVisibility(View.VISIBLE);
			viewHolder.zheTv.setVisibility(View.GONE);
		}
		Logger.e("cheap.id:"+cheap.id);
		// For example, with pos -1 and conponid "12", only the coupon whose id is "12" shows
		// checked. After the user checks row 3, pos is 3 and only row 3 shows checked, whatever
		// conponid holds.
		if(!from.equals("user")){
			if(pos==-1){
				 if(!conponid.equals("")){
					 if(conponid.equals(cheap.id)){
						 viewHolder.box.setChecked(true);
					 }
					 else{
						 viewHolder.box.setChecked(false);
					 }
				 }else{
					 viewHolder.box.setChecked(false);
				 }
			}else if (pos == position) {
				viewHolder.box.setChecked(true);
			}else{
				viewHolder.box.setChecked(false);
			}

			// The holder is captured in a final local so the click handler updates this row's own
			// checkbox.
			final ViewHolder holder = viewHolder;
			viewHolder.box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!ViewClickFilter.filter()) {
						// isChecked already reflects the state the click produced. A checked
						// result records the row and refreshes the list so every other row's box
						// is cleared, then sends what=1.
						if (holder.box.isChecked()) {
							holder.box.setChecked(true);
							setPos(position);
							notifyDataSetChanged();  //刷新数据

							Message msgs = new Message();
							msgs.obj = cheap;
							msgs.what = 1;
							checkhanlder.sendMessage(msgs);
						} else {
							// Clearing conponid as well as pos stops the preselected coupon from
							// re-checking itself on the next bind. The caller receives what=2 with
							// the coupon that was unchecked.
							setPos(-1);
							conponid = "";
							Message msgs = new Message();
							msgs.obj = cheap;
							msgs.what = 2;
							checkhanlder.sendMessage(msgs);
						}
					}
				}
			});
		}
		// A useState of "0" gets one background drawable, and every other value gets the other.
		if (cheap.useState.equals("0")) {
			viewHolder.mycheap_change_bg.setBackgroundResource(R.drawable.mycheap_price_icon);
		} else {
			viewHolder.mycheap_change_bg.setBackgroundResource(R.drawable.mycheap_icon);
		}
		return convertView;
	}

	/**
	 * Created once per inflated row and stored as its tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		private TextView priceTV;
		private TextView zheTv;
		private TextView fuhaoTV;
		private TextView descTv;
		private TextView typeTV;
		private TextView timeTV;
		private CheckBox box;
		private ImageView statusImageView;
		private RelativeLayout mycheap_change_bg;
		private RelativeLayout mycheap_bg_layout;
	}
}
