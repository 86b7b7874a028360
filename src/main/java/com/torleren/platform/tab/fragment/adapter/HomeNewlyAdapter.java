/*
 * Binds a list of ModuleList entries to grid cells, each showing the entry's name and its icon,
 * which ShowImgUtil loads from the mall request URL plus the icon path. The inner PopupWindows
 * class is a full-screen popup anchored at the bottom. It shows the Constans.TEL phone number with
 * call and cancel buttons, and it appears as soon as it is constructed.
 */
package com.torleren.platform.tab.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.tab.fragment.bean.HomeNewlyBean.ModuleList;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

public class HomeNewlyAdapter extends BaseAdapter {

    private Context myContext;
    private List<ModuleList> lists;
    
    /**
     * Shared across binds: it holds whichever entry getView bound last, not the entry for any
     * particular cell.
     */
    private ModuleList moduleList;

    public HomeNewlyAdapter(Context context, List<ModuleList> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the row root's XML layout parameters are not
            // resolved against the grid.
            convertView = View.inflate(myContext, R.layout.home_newly_adapter_item, null);
        }
        moduleList = lists.get(position);
        ImageView homeNewlyIcon = (ImageView) BaseViewHolder.get(convertView, R.id.home_newly_item_icon);
        TextView homeNewlyName = (TextView) BaseViewHolder.get(convertView, R.id.home_newly_item_name);
        ShowImgUtil.setNoBgIcon(myContext, Constans.TMALL_REQUEST_URL + moduleList.icon, homeNewlyIcon);
        homeNewlyName.setText(moduleList.name);

        return convertView;
    }

    private void gotoLogin() {
        Intent loginIntent = new Intent(myContext, LoginActivity.class);
        myContext.startActivity(loginIntent);
    }

    /**
     * Constructing an instance is enough to display it; the parent view passed in supplies the
     * window it is shown in.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {

            View view = View
                    .inflate(mContext, R.layout.phone_popupwindow, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.share_ani_in));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.phone_popuwindow_layout);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.share_ani_in));
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // Together with setOutsideTouchable, a non-null background lets a tap outside the
            // popup close it on older Android versions.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // The popup is already showing when the buttons are wired, but the listeners are set
            // on its content view, so they still take effect.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            
            TextView phoneTv = (TextView) view.findViewById(R.id.phone_number_tv);
            phoneTv.setText(Constans.TEL);
            
            TextView bt1 = (TextView) view.findViewById(R.id.call_bt);
            TextView bt2 = (TextView) view.findViewById(R.id.cancel_call_bt);
            bt1.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(!ViewClickFilter.filter()){
                        // Dials the same Constans.TEL number shown above, then closes the popup; a
                        // click that the filter rejects does neither.
                        Utils.dialTel(Constans.TEL,myContext);
                        dismiss();
                    }
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(!ViewClickFilter.filter()){
                        dismiss();
                    }
                }
            });

        }

    }

}
