/*
 * Housekeeping home screen. On create it sets up the title bar and list, then posts a request for
 * the service modules. The module JSON array is parsed into ModuleBean objects, which replace
 * moduleBeanList and go to a new MainAdapter that fills the ListView. Tapping a row posts a second
 * request keyed by that module's id. The first shop in the returned shopList, together with the
 * module's type, name and code, is passed as extras to WebDetailActivity. Only the module request
 * shows and hides the loading dialog.
 */
package com.torleren.platform.housekeeping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.torleren.platform.housekeeping.common.WebDetailActivity;
import com.torleren.platform.housekeeping.common.bean.ModuleBean;
import com.torleren.platform.housekeeping.common.bean.ShopBean;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家政服务主界面
 */
public class HouseMainActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv;
    /**
     * Starts empty in setupDatas and is replaced, not appended to, when the module response is
     * parsed.
     */
    private List<ModuleBean> moduleBeanList;
    /**
     * Stays null until the first module response is parsed; until then the list has no rows to
     * tap.
     */
    private MainAdapter mainAdapter;
    /**
     * Holds the shops from the latest shop query; only its first entry is ever read.
     */
    private List<ShopBean> shopBeenList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.housekeeping_main_layout);

        // Views must be bound first, because setupDatas sets a listener on lv and the module
        // response fills it.
        setupViews();

        setupDatas();

    }

    private void setupDatas() {

        moduleBeanList = new ArrayList<ModuleBean>();

        getModules();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows come from the adapter's own list, so position indexes straight into it; a
                // null element skips the shop request.
                ModuleBean moduleBean = (ModuleBean) mainAdapter.getItem(position);

                // 请求商家数据并跳转到详情界面
                if (moduleBean != null) {
                    getShopDatas(moduleBean);
                }
            }
        });

    }


    private void setupViews() {

        ActivityManagerUtil.getInstance().addActivity(this);

        mRootView.showTitleBar();
        mRootView.showBackImg();
        mRootView.showTitle("家政保洁");

        lv = (ListView) getView(R.id.lv);

    }

    /**
     * Keeps the list reference it is given, so a list replaced later is only shown after a new
     * adapter is built, as fillDatas does.
     */
    class MainAdapter extends BaseAdapter {

        private List<ModuleBean> moduleBeanList;
        private Context mContext;

        public MainAdapter(Context ctx, List<ModuleBean> list) {
            moduleBeanList = list;
            mContext = ctx;
        }

        @Override
        public int getCount() {
            return moduleBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return moduleBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only a missing row is inflated; recycled rows are reused, and BaseViewHolder.get
            // finds their child views on both paths.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.housekeeping_main_item, null);
            }

            TextView titleTV = (TextView) BaseViewHolder.get(convertView, R.id.titleTv);
            ImageView iconIv = (ImageView) BaseViewHolder.get(convertView, R.id.iconIv);

            ModuleBean moduleBean = moduleBeanList.get(position);

            // A null module leaves whatever text and icon a recycled row already showed.
            if (moduleBean != null) {
                titleTV.setText(moduleBean.name);
                if (!TextUtils.isEmpty(moduleBean.icon)) {
                    // Icon paths are relative and are appended to the house base URL, e.g.
                    // images/housekeeping.png becomes HOUSE_REQUEST_URL followed by
                    // images/housekeeping.png.
                    ShowImgUtil.setIcon(mContext, Constans.HOUSE_REQUEST_URL + moduleBean.icon, iconIv, R.drawable.about_icon, R.drawable.about_icon);
                } else {
                    // Setting the default drawable directly also replaces an image left on a
                    // recycled row.
                    iconIv.setImageResource(R.drawable.about_icon);
                }
            }

            return convertView;
        }

    }

    /**
     * 获取主界面的模块信息
     */
    private void getModules() {

        // The module list request carries no parameters.
        AjaxParams params = new AjaxParams();

        PostParamsUtil postParamsUtil = new PostParamsUtil(this);
        postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {
                showLoadDialog();
            }

            @Override
            public void onSuccess(String json) {
                // The dialog is hidden here and in onFalure; onCodeFail leaves it as it is.
                hideLoadDialog();
            }

            @Override
            public void onCodeSuccess(String json) throws JSONException {
                // [{"id":1,"name":"家政保洁","status":1,"code":"HOUSEKEEPING","icon":"images/housekeeping.png"}, ....]

                moduleBeanList = new Gson().fromJson(json, new TypeToken<ArrayList<ModuleBean>>() {
                }.getType());

                // When parsing yields null, fillDatas is skipped and no adapter is set.
                if (moduleBeanList != null) {
                    Logger.e("molist===" + moduleBeanList.size());

                    fillDatas();
                }
            }

            @Override
            public void onCodeFail(String json) {

            }

            @Override
            public void onFalure() {
                hideLoadDialog();
            }
        });
        postParamsUtil.getData(params, Constans.REQUEST_HOUSESERVICELIST_URL, "getHousServiceList", "POST");

    }


    /**
     * Runs once per tap, each time with its own PostParamsUtil. Every callback except
     * onCodeSuccess is empty, so a failed query neither shows a dialog nor navigates.
     */
    private void getShopDatas(final ModuleBean bean) {

        AjaxParams params = new AjaxParams();
        // The module's id is sent as typeId; the type_id that goes on to the detail screen comes
        // from the first shop in the reply.
        params.put("typeId", bean.id);

        PostParamsUtil postParamsUtil = new PostParamsUtil(this);
        postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) {

            }

            @Override
            public void onCodeSuccess(String json) throws JSONException {
                // {"shopList":[{"type_id":"6","shop_id":"...","name":"...", ...}]}

                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject != null) {
                    // getJSONArray throws JSONException when shopList is missing or not an array,
                    // and onCodeSuccess declares that exception.
                    JSONArray jarray = jsonObject.getJSONArray("shopList");
                    shopBeenList = new Gson().fromJson(jarray.toString(), new TypeToken<ArrayList<ShopBean>>() {
                    }.getType());
                    // An empty shop list means no navigation; with shops A and B, only A's page is
                    // opened.
                    if (shopBeenList != null && shopBeenList.size() > 0) {
                        // Extras mix the module (type, name as serviceName, code) with the first
                        // shop (type_id, shop_id, and name as title).
                        startActivity(new Intent(HouseMainActivity.this, WebDetailActivity.class)
                                .putExtra("type",bean.type)
                                .putExtra("typeId", shopBeenList.get(0).type_id)
                                .putExtra("shopId", shopBeenList.get(0).shop_id)
                                .putExtra("serviceName", bean.name)
                                .putExtra("title", shopBeenList.get(0).name)
                                .putExtra("code", bean.code));

                    }
                }

            }

            @Override
            public void onCodeFail(String json) {

            }

            @Override
            public void onFalure() {

            }
        });

        postParamsUtil.getData(params, Constans.REQUEST_HOUSESERVICEQUERYSHOP_URL, "GETSHOPS", "POST");
    }

    private void fillDatas() {

        // A fresh adapter is built so it wraps the newly parsed list rather than the old one.
        mainAdapter = new MainAdapter(this, moduleBeanList);
        lv.setAdapter(mainAdapter);

    }

    @Override
    public void onClick(View v) {

        v.getId();

    }

}
