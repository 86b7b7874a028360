/*
 * Supplies the rows of a people list, each showing a real name, a join time and an audit status
 * label whose text and colors depend on the audit_status code. The list passed to the constructor
 * is held by reference, and every count, item and row is read from it by position. getView reuses
 * a recycled row view when it gets one and looks up child views by id through BaseViewHolder.
 */
package com.torleren.platform.village.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.user.bean.PeopleCenter;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.SwipeListView;

import java.util.List;

public class PeopleListAdapter extends BaseAdapter{
	private Context myContext;
	private AppContext appContext;
	private List<PeopleCenter> lists;
	/**
	 * Overwritten on every getView call, so it holds only the row most recently bound.
	 */
	private PeopleCenter bean;
	private SwipeListView mListVIew;
	
	public PeopleListAdapter (Context context,List<PeopleCenter> list){
		this.lists =list;
		this.myContext=context;
		// The application context must be an AppContext, or this cast throws ClassCastException.
		this.appContext  = (AppContext) myContext.getApplicationContext();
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
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup viewGroup) {
		// A recycled view keeps the previous row's label, color and background until the checks
		// below overwrite them.
		if (converView == null) {
			converView = View.inflate(myContext, R.layout.people_adapter_item,
					null);
		}
		RelativeLayout peopleListLayout = BaseViewHolder.get(converView, R.id.user_peolpe_center_left);
		TextView name = BaseViewHolder.get(converView, R.id.people_center_name);
		TextView time = BaseViewHolder.get(converView, R.id.people_center_time);
		TextView passStusTv=BaseViewHolder.get(converView, R.id.pass_stus_tv);
		bean = lists.get(position);
		name.setText(lists.get (position).realname);
		time.setText("加入时间："+lists.get (position).regTime);
		
		// audit_status must not be null, since equals is called on it. Only "0", "1", "2" and "3"
		// are handled; any other code leaves the status views as the recycled row left them.
		if(bean.audit_status.equals("0")){//审核中
			passStusTv.setText("待审核");
			passStusTv.setTextColor(myContext.getResources().getColor(R.color.textColor_red_text));
			peopleListLayout.setBackgroundColor(myContext.getResources().getColor(R.color.village_bg));
			
		}
		if(bean.audit_status.equals("2")||bean.audit_status.equals("3")){//审核失败
			passStusTv.setText("审核失败");
			passStusTv.setTextColor(myContext.getResources().getColor(R.color.textColor_red_text));
			peopleListLayout.setBackgroundColor(myContext.getResources().getColor(R.color.village_bg));
		}
		if(bean.audit_status.equals("1")){//审核通过
			passStusTv.setText("审核通过");
			passStusTv.setTextColor(myContext.getResources().getColor(R.color.textColor_green_text));
			peopleListLayout.setBackgroundColor(myContext.getResources().getColor(R.color.white));
		}
		return converView;
	}
	
}
