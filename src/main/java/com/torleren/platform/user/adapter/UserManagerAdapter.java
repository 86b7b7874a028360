/*
 * Binds UserManager records to list rows showing location, the joined address parts and a member
 * count. Rows whose auditstatus is not "1" have their inner layout hidden. The adapter also stores
 * a clicked position that callers set and read; getView does not use it.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.bean.UserManager;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class UserManagerAdapter extends BaseAdapter {
    private List<UserManager> lists;
    private Context myContext;
    /**
     * Stays 0 until setClickItem is called, and is not checked against the list size.
     */
    private int pos;
    


    public int  getClickItem(){
    	return pos;
    }
    
    public void setClickItem(int pos){
    	this.pos = pos;
    }

    public UserManagerAdapter(Context context, List<UserManager> list) {
        lists = list;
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
    public View getView(final int position, View converView, ViewGroup viewGroup) {
        if (converView == null) {
            converView = View.inflate(myContext,
                    R.layout.activity_manager_item, null);
        }
        LinearLayout userItemLayout = BaseViewHolder.get(converView,R.id.manager_item_layout);
        TextView city = BaseViewHolder.get(converView, R.id.user_manager_city);
        TextView address = BaseViewHolder.get(converView, R.id.user_manager_address);
        TextView people = BaseViewHolder.get(converView, R.id.user_manager_people);
        UserManager bean = new UserManager();
        // The freshly built UserManager is replaced at once by the list item, so only the list
        // item's fields are shown.
        bean = lists.get(position);
        // Parts are joined with no separator, so city "A" and county "B" give "AB", and a null
        // part appears as "null".
        city.setText(lists.get(position).city + bean.county);
        address.setText(bean.village+bean.partition + bean.building + bean.cell + bean.doorplate);
        // The count is followed by the 人 character, so roomUserNum "3" shows as "3人".
        people.setText(lists.get(position).roomUserNum + "人");

        // The constant-first equals tolerates a null auditstatus, which hides the inner layout;
        // the row view itself stays in the list.
        if("1".equals(bean.auditstatus)){
            userItemLayout.setVisibility(View.VISIBLE);
        }else{
            userItemLayout.setVisibility(View.GONE);
        }
        return converView;
    }

}
