/*
 * Binds PeopleCenter records to SwipeListView rows. Each row has a full-width left panel showing
 * name, join time and review status, and a right panel whose pixel width the caller supplies. Taps
 * are not acted on here: the pass icon and the operation text each post a Message carrying the row
 * position to the access or delete Handler. The owning screen maps that position back into the
 * list it passed in, which the adapter keeps by reference rather than copying.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.user.bean.PeopleCenter;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.SwipeListView;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

public class PeopleCenterAdapter extends BaseAdapter {

    private List<PeopleCenter> lists;
    private Context myContext;

    private SwipeListView mListVIew;
    /**
     * Pixel width applied to every right panel in getView; the constructor replaces the 0 default.
     */
    private int mRightWidth = 0;

    /**
     * deleteHandler gets taps on the operation text and accessHandler gets taps on the pass icon,
     * each as a Message whose arg1 is the row position.
     */
    private Handler deleteHandler;
    private Handler accessHandler;
    private Handler oritionHandler;
    /**
     * 单击事件监听器
     */
    private onRightItemClickListener mListener = null;
    private AppContext appContext;
    public PeopleCenterAdapter(Context context, int rightWidth, List<PeopleCenter> list, Handler deleteHandler, Handler accessHandler, SwipeListView listview,Handler oriontionHandler) {
        lists = list;
        this.myContext = context;
        this.mRightWidth = rightWidth;
        this.deleteHandler = deleteHandler;
        this.accessHandler = accessHandler;
        this.mListVIew = listview;
        // Casts the application context, so the app's Application must be an AppContext or this
        // throws ClassCastException.
        appContext = (AppContext) myContext.getApplicationContext();
        this.oritionHandler = oriontionHandler;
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
    /**
     * Overwritten at the start of each getView binding and read only within that same call.
     */
    private PeopleCenter bean;


    @Override
    public View getView(final int position, View converView, ViewGroup viewGroup) {
        // A recycled row comes back with the properties it last had, so any property that a branch
        // below leaves unset keeps its old value.
        if (converView == null) {
            converView = View.inflate(myContext,
                    R.layout.activity_people_center_item, null);
        }

        RelativeLayout item_left = BaseViewHolder.get(converView, R.id.user_peolpe_center_left);
        LinearLayout item_right = BaseViewHolder.get(converView, R.id.user_prople_center_right);
        TextView oprateIv = BaseViewHolder.get(converView, R.id.item_operation_txt);
        TextView name = BaseViewHolder.get(converView, R.id.people_center_name);
        TextView time = BaseViewHolder.get(converView, R.id.people_center_time);
        ImageView passIcon = BaseViewHolder.get(converView, R.id.pass_ok_icon);


        // Layout params are set on every bind: the left panel matches the row width and the right
        // panel gets exactly mRightWidth pixels, for example 200 pixels when the caller passes
        // 200.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        item_left.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        item_right.setLayoutParams(lp2);


        TextView passStusTv = BaseViewHolder.get(converView, R.id.pass_stus_tv);
        bean = lists.get(position);
        // Only user_type "1" hides the right panel and operation text. The list view does not
        // swipe a row whose right panel is hidden, so this turns swipe off for that row alone.
        if("1".equals(bean.user_type)){
            item_right.setVisibility(View.GONE);
            oprateIv.setVisibility(View.GONE);
        }else{
            item_right.setVisibility(View.VISIBLE);
            oprateIv.setVisibility(View.VISIBLE);

        }

        // The listener is replaced on each bind and captures the final position, so a recycled row
        // reports the position it now shows.
        passIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When ViewClickFilter.filter() returns true, the tap is dropped and nothing is
                // sent.
                if (ViewClickFilter.filter()) return;
                // Only arg1 is set and what stays 0, so the action is told apart only by which
                // handler receives the message.
                Message msg = new Message();
                msg.arg1 = position;
                accessHandler.sendMessage(msg);

            }
        });

        oprateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewClickFilter.filter()) return;
                Message msg = new Message();
                msg.arg1 = position;
                deleteHandler.sendMessage(msg);

            }
        });

        name.setText(lists.get(position).realname);
        time.setText("加入时间：" + lists.get(position).regTime);

        // audit_status must be non-null because equals is called on it. "0" shows pending in red,
        // "2" or "3" shows failure in red, and "1" shows approved in green; any other code leaves
        // the status text and colors from the recycled row.
        if (bean.audit_status.equals("0")) {
            oprateIv.setTextColor(myContext.getResources().getColor(R.color.white));
            passStusTv.setText("待审核");
            passStusTv.setTextColor(myContext.getResources().getColor(R.color.textColor_red_text));
        }
        if (bean.audit_status.equals("2") || bean.audit_status.equals("3")) {
            passStusTv.setText("审核失败");
            passStusTv.setTextColor(myContext.getResources().getColor(R.color.textColor_red_text));
        }
        if (bean.audit_status.equals("1")) {
            passStusTv.setText("审核通过");
            passStusTv.setTextColor(myContext.getResources().getColor(R.color.textColor_green_text));

            oprateIv.setTextColor(myContext.getResources().getColor(R.color.white));
        }
        return converView;
    }

    public void setOnRightItemClickListener(
            onRightItemClickListener listener) {
        mListener = listener;
    }

    public interface onRightItemClickListener {
        void onRightDeleteItemClick(View v, int position);

        void onRightAccessItemClick(View v, int position);
    }
}
