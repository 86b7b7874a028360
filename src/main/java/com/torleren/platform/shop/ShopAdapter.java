/*
 * Binds a list of Shop objects to shop_item rows, showing each shop's name, distance and time. The
 * phone label in a row dials that shop's own number. The adapter keeps the caller's list reference
 * instead of a copy, so it reads whatever that list holds at bind time. Rows are recycled through
 * a ViewHolder stored as each view's tag.
 */
package com.torleren.platform.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

/**
 * 超市外卖数据适配器
 */
public class ShopAdapter extends BaseAdapter {
    private List<Shop> Shops = null;
    private Context context;

    public ShopAdapter(Context ctx, List<Shop> list) {
        Shops = list;
        this.context = ctx;
    }

    public int getCount() {
        return Shops.size();
    }

    public Object getItem(int position) {
        return Shops.get(position);
    }

    public long getItemId(int position) {
        // The row position itself serves as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its four TextViews looked up. A recycled row gets
        // them back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shop_item, null);
            viewHolder.nameTV = (TextView) convertView
                    .findViewById(R.id.shop_name_tv);
            viewHolder.telTv = (TextView) convertView
                    .findViewById(R.id.shop_tel_btn_tv);
            viewHolder.distanceTv = (TextView) convertView
                    .findViewById(R.id.shop_distance_tv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.shop_time_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Shop shop = Shops.get(position);
        // The number is captured for this position. The listener is replaced on every bind, so a
        // recycled row dials its current shop rather than the one it showed before.
        final String tel=shop.getTel();
        viewHolder.nameTV.setText(shop.getName());
        viewHolder.distanceTv.setText(shop.getDistance());
        viewHolder.timeTv.setText(shop.getTime());
        viewHolder.telTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewClickFilter.filter()) {
                    return;
                }
                Utils.dialTel(tel,context);
            }
        });

        return convertView;
    }


    /**
     * Caches a row's TextViews so binding avoids repeated findViewById calls.
     */
    class ViewHolder {
        private TextView nameTV, telTv, distanceTv, timeTv;
    }
}
