/*
 * Backs a list of Maintain rows, each split into a full-width left part and a right part whose
 * width is passed in as mRightWidth. Tapping the right part sends the view and row position to the
 * listener set through setOnRightItemClickListener. Tapping a row stores its position in the
 * static pos, posts it to selectHanlder and redraws the list, so only the row at pos shows its
 * check mark. Both taps are dropped when ViewClickFilter.filter() returns true.
 */
package com.torleren.platform.carmaintain.adapter;

import android.content.Context;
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
import com.torleren.platform.carmaintain.bean.Maintain;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

public class MaintainCarSwipeAdapter extends BaseAdapter{
    private Context mContext;
    private Handler deleteHanlder;
    private String aid;
    
    private Handler selectHanlder;
    /**
     * Held by reference, so edits to the caller's list show after notifyDataSetChanged; a null
     * list makes getCount throw.
     */
    List<Maintain> Maintains = null;
    
    private int mRightWidth = 0;
    /**
     * 单击事件监听器
     */
    private onRightItemClickListener mListener = null;
    
    /**
     * Static, so the selection is shared by every instance and kept when a new adapter is built; 0
     * selects the first row until a tap changes it.
     */
    public static int pos = 0;
    
    public MaintainCarSwipeAdapter(Context mContext, List<Maintain> Maintains, Handler deleteHanlder, Handler selectHandler, int mRightWidth) {
        this.mContext = mContext;
        this.Maintains = Maintains;
        this.deleteHanlder = deleteHanlder;
        this.selectHanlder = selectHandler;
        this.mRightWidth = mRightWidth;
    }
    
    @Override
    public int getCount() {
        return Maintains.size();
    }
    
    @Override
    public Object getItem(int position) {
        return Maintains.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.maintain_swipe_item, null,false);
        }
        
        RelativeLayout item_left = BaseViewHolder.get(convertView,R.id.item_left);
        RelativeLayout item_right = BaseViewHolder.get(convertView,R.id.item_right);
        TextView view = BaseViewHolder.get(convertView,R.id.item_right_txt);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        item_left.setLayoutParams(lp1);
        
        // Fixes the right part at mRightWidth pixels; for example, 200 gives a 200-pixel strip
        // beside the full-width left part.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        item_right.setLayoutParams(lp2);
        
        // Listeners are set again on every call because a recycled view would otherwise keep the
        // position of the row it last showed.
        item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ViewClickFilter.filter()){
                    if (null != mListener)
                        mListener.onRightItemClick(v, position);
                }
            }
        });
        
        final Maintain maintain = Maintains.get(position);
        TextView nameTv = BaseViewHolder.get(convertView, R.id.maintain_name);
        // Joins the car name and the package name with a space; a null field prints as "null".
        nameTv.setText(maintain.car_name+" "+maintain.car_type);
        TextView descTv = BaseViewHolder.get(convertView, R.id.maintain_desc);
        descTv.setText(maintain.car_vol);
        final ImageView maintain_checkbox= BaseViewHolder.get(convertView, R.id.maintain_checkbox);
        if(position==0)
        {
            maintain_checkbox.setVisibility(View.VISIBLE);
        }else{
            maintain_checkbox.setVisibility(View.GONE);
        }
        // Visibility follows pos alone: with pos 2, only the row at position 2 shows the check
        // mark.
        if(pos==position){
            maintain_checkbox.setVisibility(View.VISIBLE);
        }else{
            maintain_checkbox.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!ViewClickFilter.filter()){
                    // Shows the mark at once; notifyDataSetChanged then rebinds every row so the
                    // previously selected one hides its mark.
                    maintain_checkbox.setVisibility(View.VISIBLE);
                    pos = position;
                    // The message's what field carries the tapped position.
                    selectHanlder.sendEmptyMessage(position);
                    notifyDataSetChanged();
                }
            }
        });
        
        return convertView;
    }
    
    public void setOnRightItemClickListener(onRightItemClickListener listener){
        mListener = listener;
    }
    
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }
    
}
