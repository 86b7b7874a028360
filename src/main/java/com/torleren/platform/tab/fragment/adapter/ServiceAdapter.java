/*
 * Builds a two-level service list: each Service row shows its type as a heading above a nested
 * grid, and a ServiceModuleAdapter fills that grid from the row's service entries. getMallList
 * looks up the businesses for a village's service code. Depending on how many come back, it opens
 * the single business directly, opens a list of them, or shows a toast when there are none.
 */
package com.torleren.platform.tab.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.bean.VillageBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.MallListActivity;
import com.torleren.platform.mall.MallProductActivity;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.tab.fragment.bean.Service;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAdapter extends BaseAdapter {
    private Context mContext;
    
    private ServiceModuleAdapter serviceModuleAdapter;
    
    private List<Service> lists;
    
    /**
     * Filled from the response in getMallList and replaced on each request.
     */
    private List<MallDetailBean> data;
    
    
    private AppContext appContext;
    
    public ServiceAdapter(Context mContext,List<Service> list) {
        this.mContext = mContext;
        this.lists = list;
        appContext = (AppContext) mContext.getApplicationContext();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_item, parent, false);
        }
        TextView nameTv = (TextView) BaseViewHolder.get(convertView, R.id.service_name_tv);
        MyGridView myGridView = (MyGridView) BaseViewHolder.get(convertView, R.id.service_gridview);
        Service service = lists.get(position);
        nameTv.setText(service.type);
        // An empty service list hides the nested grid and a non-empty one shows it. When
        // service.service is null neither branch runs, so a reused row keeps whatever visibility
        // it had before.
        if(service.service != null){
            if(service.service.size() == 0){
                myGridView.setVisibility(View.GONE);
            }else{
                myGridView.setVisibility(View.VISIBLE);
            }
        }
        // A fresh nested adapter is created on every bind, so this field refers only to the one
        // for the row bound last.
        serviceModuleAdapter = new ServiceModuleAdapter(mContext, service.service);
        myGridView.setAdapter(serviceModuleAdapter);
        return convertView;
    }
    
    /**
     * Posts the village bean's service code and acts only on a success code; the start, success,
     * transport-failure and failure-code callbacks are empty.
     */
    private void getMallList(final VillageBean villageBean) {
        data = new ArrayList<MallDetailBean>();
        AjaxParams params = new AjaxParams();
        params.put("serviceTypeCode", villageBean.serviceCode);
        PostParamsUtil utils = new PostParamsUtil(mContext);
        utils.setRequestCallback(new PostParamsUtil.RequestCallback() {
            
            @Override
            public void onSuccess(String result) {
            }
            
            @Override
            public void onStart() {
            }
            
            @Override
            public void onFalure() {
            }
            
            @Override
            public void onCodeSuccess(String result) throws JSONException {
                JSONObject MallObj = new JSONObject(result);
                // getJSONArray throws JSONException when businessListAndCategory is missing, which
                // leaves this callback before any screen opens or toast is shown.
                JSONArray mallListArray = MallObj
                        .getJSONArray("businessListAndCategory");
                data=new Gson().fromJson(mallListArray.toString(), new TypeToken<ArrayList<MallDetailBean>>() {}.getType());
               
                // Worked cases: one business opens MallProductActivity with that business; two or
                // more open MallListActivity with the village's service code and name; zero shows
                // the toast.
                if (data != null) {
                    if (data.size() > 0) {
                        if(data.size()==1){
                            Intent Cintent=new Intent(mContext,MallProductActivity.class);
                            Bundle bundle=new Bundle();
                            // The cast requires the runtime MallDetailBean to be Serializable,
                            // otherwise a ClassCastException is thrown before the screen opens.
                            bundle.putSerializable("malllist", (Serializable) data.get(0));
                            Cintent.putExtras(bundle);
                            mContext.startActivity(Cintent);
                        }else{
                            Intent intentmall = new Intent(
                                    mContext,
                                    MallListActivity.class);
                            intentmall.putExtra("malltype",
                                  villageBean.serviceCode);
                            intentmall.putExtra("mallname",
                                  villageBean.serviceName);
                            mContext.startActivity(intentmall);
                        }
                        
                    } else {
                        Toast.makeText(mContext, "暂无商家", Toast.LENGTH_SHORT)
                                .show();
                    }
                    
                }
                
            }
            
            @Override
            public void onCodeFail(String result) {
            }
        });
        utils.getData(params, Constans.REQUEST_GETMALLBUSINESSELIST_URL,
                "MallListdata:", "POST");
    }
    
    class OnItemListener implements AdapterView.OnItemClickListener {
        public OnItemListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }
    
}
