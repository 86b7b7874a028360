/*
 * Fills a task list with one row per TaskBean, showing its name, its description, an icon loaded
 * by FinalBitmap from a server address, and a background and badge image chosen by the task's
 * status. The list given to the constructor is stored, not copied, so later changes to it show up
 * in getCount and in the rows. Rows are built or reused in getView through BaseViewHolder lookups.
 */
package com.torleren.platform.integral.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.integral.bean.TaskBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TaskCenterAdapter extends BaseAdapter{
	private List<TaskBean> lists;
	private Context myContext;
	/**
	 * These view fields are overwritten on every getView call, so between calls they point only at
	 * the views of the last row bound.
	 */
	private TextView title,funname;
	private RelativeLayout exchangeLayout;
	private ImageView image,exchangeimage;
	private FinalBitmap finalBitmap;

	public TaskCenterAdapter(Context context,List<TaskBean> list){
		this.lists=list;
		myContext=context;
		finalBitmap = FinalBitmap.create(myContext);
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
		// A recycled row keeps whatever the last item set on it, so every value below must be set
		// again on each call.
		if(convertView==null){
			convertView = View.inflate(myContext, R.layout.taskcenter_item, null);
		}
		final TaskBean bean=lists.get(position);
		funname=BaseViewHolder.get(convertView, R.id.task_title_tv);
		funname.setText(lists.get(position).function_name);
		image=BaseViewHolder.get(convertView, R.id.task_loggin_image);
		if(finalBitmap!=null){
			// The icon address is HOME_REQUEST_URL with bean.icon appended to it.
			finalBitmap.display(image, Constans.HOME_REQUEST_URL+bean.icon);
		}
		title=BaseViewHolder.get(convertView, R.id.function_name);
		title.setText(lists.get(position).description);
		exchangeLayout=BaseViewHolder.get(convertView, R.id.task_exchang_layout);
		exchangeimage=BaseViewHolder.get(convertView,R.id.task_exchange_image);
		// Status "0" gives a white background and the get icon, and "1" gives the bg_line
		// background and the finish icon. Any other value, null included, sets neither, so a
		// recycled row keeps the previous task's look.
		if("0".equals(bean.status)){
			exchangeLayout.setBackgroundColor(myContext.getResources().getColor(R.color.white));
			exchangeimage.setImageResource(R.drawable.task_get_icon);
		}else if("1".equals(bean.status)){
			exchangeLayout.setBackgroundColor(myContext.getResources().getColor(R.color.bg_line));
			exchangeimage.setImageResource(R.drawable.task_finish_icon);
		}
		
		return convertView;
	}

}
