/*
 * Lists the staff who have served an order. onCreate reads orderNo from the intent and posts it to
 * the change-staff list endpoint. Gson parses the reply's list array into History beans, and
 * HistoryAdapter shows each one's name, age, native place and round avatar.
 */
package com.torleren.platform.housekeeping.common.appointment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.common.PostType;
import com.torleren.platform.housekeeping.common.bean.History;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.PostParamsUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mRootView and getView come from BaseActivity.
 */
public class StaffHistoryActivity extends BaseActivity {

    private String orderNo;
    private ListView lv;
    /**
     * Replaced by a new list after each successful load.
     */
    private List<History> historys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_history_layout);
        // Views are set up first so that lv exists when the request's callback sets the adapter.
        setUpViews();
        setUpDatas();
    }

    private void setUpDatas() {
        if (getIntent() != null) {
            orderNo = getIntent().getExtras().getString("orderNo");
            // With an empty or missing orderNo, no request is made and the list stays empty.
            if (!TextUtils.isEmpty(orderNo)) {
                getDatas();
            }
        }
    }

    //服务过的
    private void getDatas() {
        AjaxParams params = new AjaxParams();
        params.put("orderNo", orderNo);
        PostParamsUtil util = new PostParamsUtil(StaffHistoryActivity.this);
        util.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFalure() {
            }

            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onCodeFail(String json) {
            }

            @Override
            public void onCodeSuccess(String json) throws JSONException {
                JSONObject object = new JSONObject(json);
                // A null result from Gson leaves the list unbound.
                JSONArray arry = object.getJSONArray("list");
                if (arry != null) {
                    historys = new Gson().fromJson(arry.toString(), new TypeToken<ArrayList<History>>() {
                    }.getType());
                    if (historys != null) {
                        fillDatas();
                    }
                }
            }
        });
        util.getData(params, Constans.REQUEST_HOUSECHANGEAUNTLIST_URL, "gethistorys", PostType.POST.typeName);
    }

    private void fillDatas() {
        // The adapter holds the historys list itself, not a copy.
        HistoryAdapter adapter = new HistoryAdapter(StaffHistoryActivity.this, historys);
        lv.setAdapter(adapter);
    }

    private void setUpViews() {
        mRootView.showTitleBar();
        mRootView.showTitle("历史阿姨");
        lv = (ListView) getView(R.id.lv);
    }

    class HistoryAdapter extends BaseAdapter {

        private List<History> list;
        private Context mContext;

        public HistoryAdapter(Context ctx, List<History> list) {
            this.list = list;
            mContext = ctx;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Row views are reused, and BaseViewHolder.get looks up their children by id.
            if (view == null) {
                view = View.inflate(mContext, R.layout.housekeeping_history_item_layout, null);
            }

            TextView nametV = (TextView) BaseViewHolder.get(view, R.id.staff_name_tv);
            TextView agetV = (TextView) BaseViewHolder.get(view, R.id.staff_age_tv);
            TextView cityTv = (TextView) BaseViewHolder.get(view, R.id.staff_city_tv);
            ImageView icon = (ImageView) BaseViewHolder.get(view, R.id.staff_iv);

            History bean = list.get(i);
            if (bean != null) {
                nametV.setText(bean.name);
                agetV.setText(bean.age);
                cityTv.setText(bean.native_place);
                // The icon field is a path appended to HOME_REQUEST_URL. With no icon, the image
                // view shows the default icon.
                if (!TextUtils.isEmpty(bean.icon))
                    ShowImgUtil.setRoundOrCircleIcon(mContext, Constans.HOME_REQUEST_URL + bean.icon, icon, R.drawable.user_default_usericon, R.drawable.user_default_usericon);
                else
                    icon.setImageResource(R.drawable.user_default_usericon);
            }
            return view;
        }
    }

}
