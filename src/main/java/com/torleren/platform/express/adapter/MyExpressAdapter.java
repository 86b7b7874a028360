/*
 * Binds a list of MyExpress records to list rows, reusing inflated rows through a ViewHolder kept
 * as the view's tag and filling name, phone, company, time, id, a status label and a payment-type
 * label. Each row's button layout gets a click listener that, unless ViewClickFilter.filter()
 * returns true, posts the order id to the server. A reply with code "0" marks the record "os06"
 * and restyles that row. The list given to the constructor is kept by reference, so getCount and
 * getView read whatever it holds when the list view asks.
 */
package com.torleren.platform.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.express.bean.MyExpress;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExpressAdapter extends BaseAdapter {

    /**
     * Held by reference rather than copied, and getCount calls size() on it, so it must not be
     * null.
     */
    private List<MyExpress> myExpresss = null;
    private Context context;

    /**
     * ctx is used both to inflate rows and to show toasts from the request callback.
     */
    public MyExpressAdapter(Context ctx,List<MyExpress> list){
        this.myExpresss=list;
        this.context = ctx;
    }

    @Override
    public int getCount() {
        return myExpresss.size();
    }

    @Override
    public Object getItem(int position) {
        return myExpresss.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the holder is filled once and
        // attached with setTag, letting later binds of this row skip the findViewById lookups.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myexpress_item,null);
            viewHolder.nameTV = (TextView)convertView.findViewById(R.id.myexpress_name_tv);
            viewHolder.mYtelTv = (TextView)convertView.findViewById(R.id.myexpress_tel_tv);
            viewHolder.companyTv = (TextView)convertView.findViewById(R.id.myexpress_company_tv);
            viewHolder.timeTv = (TextView)convertView.findViewById(R.id.myexpress_time_tv);
            convertView.setTag(viewHolder);
            viewHolder.btnLayout = (LinearLayout)convertView.findViewById(R.id.myexpress_btn_layout);
            viewHolder.okTv = (TextView)convertView.findViewById(R.id.myexpress_tel_btn_tv);
            viewHolder.typeTV = (TextView)convertView.findViewById(R.id.myexpress_type_tv);
            viewHolder.orderTV = (TextView)convertView.findViewById(R.id.myexpress_orderid_tv);
            viewHolder.companyTelTv = (TextView)convertView.findViewById(R.id.myexpress_companytel_tv);

        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Every field, label and background is rewritten on each bind, including the clearing else
        // branches, so a recycled row never keeps the previous item's values.
        final MyExpress myExpress = myExpresss.get(position);
        myExpress.getMytel();
        viewHolder.nameTV.setText(myExpress.getName());
        viewHolder.companyTv.setText(myExpress.getCompany());
        viewHolder.timeTv.setText(myExpress.getTime());
        viewHolder.mYtelTv.setText(myExpress.getMytel());
        viewHolder.companyTelTv.setText(myExpress.getCompanyTel());
        viewHolder.orderTV.setText(myExpress.getId());

        // getStatus() and getType() must not be null, since equals is called on them. A status
        // other than "os01" or "os06" shows no label and no background.
        if(myExpress.getStatus().equals("os01")){
            viewHolder.okTv.setText("确认收货");
            viewHolder.btnLayout.setBackgroundResource(R.drawable.bg_yellow_corner);
        }else if(myExpress.getStatus().equals("os06")){
            viewHolder.okTv.setText("已完成");
            viewHolder.btnLayout.setBackgroundResource(R.drawable.bg_deep_gray_corner);
        }else{
            viewHolder.okTv.setText("");
            viewHolder.btnLayout.setBackgroundResource(0);
        }
        // Type "1" and type "2" each get their own label, and any other value clears it for the
        // same recycling reason as the status branch.
        if(myExpress.getType().equals("1")){
            viewHolder.typeTV.setText("已付");
        }else if(myExpress.getType().equals("2")){
            viewHolder.typeTV.setText("到付");
        }else{
            viewHolder.typeTV.setText("");
        }

        // A fresh listener is set on every bind so the click acts on the item now at this position
        // and on this row's views, replacing the one left from the row's previous item.
        viewHolder.btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from filter() swallows the click, so no request is sent.
                if (!ViewClickFilter.filter()) {
                    submitOk(myExpress, viewHolder.okTv, viewHolder.btnLayout);
                }
            }
        });
        return convertView;
    }
    /**
     * Posts the order id. Only onSuccess updates the row and the item, and failures just call the superclass.
     */
    private void submitOk(final MyExpress myExpress,final TextView ok,final LinearLayout layout){
        // Only order_id is sent, and a new FinalHttp is created for each click.
        AjaxParams params = new AjaxParams();
        params.put("order_id", myExpress.getId());
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_SUBMITEXPRESS_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {

                Logger.e("expressok:" + s);
                try {
                    // A reply that is not a JSON object, or has no "code" key, throws
                    // JSONException, which is only printed, so the row and the item stay
                    // unchanged.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        // Only code "0" switches this row's label and background, and the item's
                        // status, so a rebound row stays confirmed.
                        if ("0".equals(code)) {
                            myExpress.setStatus("os06");
                            Toast.makeText(context, "快递已确认", Toast.LENGTH_SHORT).show();
                            ok.setText("已完成");
                            layout.setBackgroundResource(R.drawable.bg_deep_gray_corner);
                        } else {
                            // For any code other than "0" the server's "result" text is shown, or
                            // an empty toast if that key is absent.
                            Toast.makeText(context, jsonObject.optString("result", ""), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                super.onFailure(throwable, i, s);

            }
        });
    }
    /**
     * Holds one row's looked-up views, so findViewById runs only when a row is first inflated.
     */
    class  ViewHolder{
        private TextView nameTV;
        private TextView companyTv;
        private TextView timeTv;
        private LinearLayout btnLayout;
        private TextView mYtelTv;
        private TextView orderTV;
        private TextView okTv;
        private TextView typeTV;
        private TextView companyTelTv;
    }
}
