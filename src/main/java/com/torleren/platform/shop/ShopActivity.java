/*
 * Shows a shop detail web page whose address comes from a server lookup. onCreate adds the loading
 * view and the shop layout and wires the title and phone views. It then reads the "type" and
 * "paramType" extras and posts type to Constans.REQUEST_GETURLONE_URL. On success, each entry of
 * the response's data array becomes a Shop holding only its id, and the first id plus paramType
 * forms the URL loaded into the embedded WebView. An empty array or a non-zero code shows a toast
 * instead. The loading view stays visible while the request or a page load is running.
 */
package com.torleren.platform.shop;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市外卖
 */
public class ShopActivity extends TopActivity implements View.OnClickListener {
    /**
     * Sent as the "type" form field of the lookup request.
     */
    private String type;
    /**
     * Filled only by the lookup response. Of these entries, only the first is ever read, to build
     * the page URL.
     */
    private List<Shop> shops;
    private TextView telTextView;
    private WebView mWebView;
    private String url;
    /**
     * Appended unchanged after "&type=" in the detail URL.
     */
    private String paramType;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(loadingView);
        addView(View.inflate(this, R.layout.shop, null));
        initView();
        // initView must run first, because the request started here ends in callbacks that use
        // mWebView and the loading view.
        initData();
    }

    private void initData() {
        shops = new ArrayList<Shop>();
        if (getIntent() != null) {
            // Both extras are read once, and only type is sent to the server.
            type = getIntent().getExtras().getString("type");
            paramType = getIntent().getExtras().getString("paramType");
            getInfos(type);
        }
    }

    private void initView() {
        titleView.setText("超市外卖");
        titileleftTextView.setVisibility(View.GONE);
        titleArrow.setVisibility(View.GONE);
        btnLeft.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        telTextView = (TextView) findViewById(R.id.shop_tel_btn);
        telTextView.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.shop_webview);
        telTextView.setText("订购电话：" + Constans.TEL);
    }

    /**
     * Keeps every navigation inside mWebView and shows the loader from the moment a link is
     * followed until that page finishes.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            loadingView.setVisibility(View.VISIBLE);
            // Returning true marks the URL as handled here, so the WebView does not load it a
            // second time on its own.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Turns on JavaScript and file access, then loads the URL and installs the client that keeps
     * later link navigation inside this view.
     */
    private void showWebView(String url) {
        // 得到设置属性
        WebSettings webSettings = mWebView.getSettings();
        // 设置使用够执行JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // 加载相应url
        mWebView.loadUrl(url);
        // 设置视图不跳出本地
        mWebView.setWebViewClient(new webViewClient());
    }

    /**
     * Posts the type to the lookup endpoint. The callbacks on the returned request drive the
     * loader, the toasts and the WebView.
     */
    private void getInfos(final String type) {
        AjaxParams params = new AjaxParams();
        params.put("type", type);
        FinalHttp fh = new FinalHttp();
        fh.post(Constans.REQUEST_GETURLONE_URL, params, new AjaxCallBack<String>() {

            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            ;

            @Override
            public void onStart() {
                super.onStart();
                loadingView.setVisibility(View.VISIBLE);
            }

            ;

            @Override
            public void onSuccess(String t) {
                loadingView.setVisibility(View.GONE);
                String response = t;
                Logger.e("geturlall:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        String code = jsonObject.getString("code");
                        // A code of "0" means success. For any other code, the response's "result"
                        // text is shown as the toast, or "" when that field is missing.
                        if ("0".equals(code)) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject data = dataArray.getJSONObject(i);
                                    Shop shop = new Shop();
                                    // An entry without an id is stored as "", which then produces
                                    // an empty id segment in the URL.
                                    shop.setId(data.optString("id", ""));
                                    shops.add(shop);
                                }
                                // getInfos runs once per onCreate, so index 0 is this response's
                                // first entry. For example, id "12" with paramType "3" loads
                                // RELEASE_BASE_REQUESTDETAIL_URL + "12&type=3".
                                showWebView(Constans.RELEASE_BASE_REQUESTDETAIL_URL + shops.get(0).getId() + "&type=" + paramType);
                            } else {
                                showToast("暂无信息");
                            }
                        } else {
                            String content = jsonObject.optString("result", "");
                            showToast(content);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure hides the loader and shows the server error message.
                    loadingView.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.sever_error));
                    e.printStackTrace();
                }
            }

            ;

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                loadingView.setVisibility(View.GONE);
                showToast(getResources().getString(R.string.sever_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When filter() returns true, the click is ignored before any id is checked.
        if (ViewClickFilter.filter())
            return;
        switch (v.getId()) {
            case R.id.title_btn_left:
                finish();
                break;
            case R.id.shop_tel_btn:
                // The phone label always dials the shared Constans.TEL number, not a per-shop
                // number.
                Utils.dialTel(Constans.TEL, this);
                break;
        }
    }

}
