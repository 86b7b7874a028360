/*
 * Shows a housekeeping service's detail page in a WebView and sends the user on to one of two
 * booking screens. onCreate binds the views first, then initData reads shopId, typeId, title,
 * code, type and serviceName from the intent extras, builds the detail URL from shopId and typeId
 * and passes it to goToUrl. The nested client keeps http and https links inside the WebView, hands
 * other schemes to an outside activity and shows a notice layout for them. The type extra sets
 * both the button label and which screen onClick opens: "0" opens the clean flow, and any other
 * value, including null, opens the appointment flow.
 */
package com.torleren.platform.housekeeping.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.housekeeping.common.appointment.HouseKeepingAppointmentActivity;
import com.torleren.platform.housekeeping.common.clean.HousekeepingCleanNextActivity;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;

public class WebDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private String url;
    private String shopId;
    private String typeId;
    private RelativeLayout noHttpLayout;
    private TextView webViewTv;
    private String title;
    private String type;
    private String code;
    private Button goBtn;
    private String serviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homekeeping_confirm_detail_layout);
        // initView has to run before initData, because initData writes the button label and the
        // title.
        initView();
        initData();
    }

    private void initData() {
        if (getIntent()!=null) {
            // A key that is not in the extras leaves its field null.
            shopId = getIntent().getExtras().getString("shopId");
            typeId = getIntent().getExtras().getString("typeId");
            title = getIntent().getExtras().getString("title");
            code = getIntent().getExtras().getString("code");
            type = getIntent().getExtras().getString("type");
            serviceName = getIntent().getExtras().getString("serviceName");
            if (!TextUtils.isEmpty(title)) {
                mRootView.showTitle(title);
            }
            // A null or empty type keeps the layout's own button label, but onClick still treats
            // it as not "0" and opens the appointment screen.
            if (!TextUtils.isEmpty(type)) {
                if ("0".equals(type)) {
                    goBtn.setText("立即下单");
                }else {
                    goBtn.setText("立即预约");
                }
            }
            // shopId and typeId are added as they are, so "12" and "3" give the base URL plus
            // "?shopId=12&typeId=3", and a missing value shows up as the text "null".
            url = Constans.REQUEST_HOUSESERVICEDETAILS_URL + "?shopId=" + shopId + "&typeId=" + typeId;
            goToUrl(url);
        }
    }

    private void goToUrl(final String url) {
        // 获取WebSettings
        WebSettings webSetting = mWebView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSetting.setJavaScriptEnabled(true);
        // 允许访问文件
        webSetting.setAllowFileAccess(true);
        //允许JS自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持变焦
        webSetting.setSupportZoom(true);
        //不阻止网络加载
        webSetting.setBlockNetworkLoads(false);
        //支持多窗口
        webSetting.setSupportMultipleWindows(true);
        //不阻止网络图像
        webSetting.setBlockNetworkImage(false);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSaveFormData(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDomStorageEnabled(true);// 开启DOMStorage
        mWebView.requestFocusFromTouch();
        mWebView.loadUrl(url);
        // The client only handles navigations that start from the page; this first loadUrl call
        // does not pass through shouldOverrideUrlLoading.
        mWebView.setWebViewClient(new webViewClient());
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and only leaves the activity when there is
        // no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();//返回上一页面
        } else {
            super.onBackPressed();
            return;
        }
    }

    private void initView() {
        mRootView.showTitleBar();
        showBackImg();
        ActivityManagerUtil.getInstance().addActivity(this);
        mWebView = (WebView) findViewById(R.id.ad_webview);
        noHttpLayout = (RelativeLayout) findViewById(R.id.noHttpLayout);
        webViewTv = (TextView) findViewById(R.id.webViewTv);
        goBtn = (Button) getView(R.id.goBtn);
        goBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.e("uuurrrlll-===" + url);
            // The "http" prefix matches both http and https; something like "tel:123" goes to the
            // external branch instead.
            if (!url.startsWith("http")) {
                // 非http链接交给外部应用处理
                Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // A null result means no installed app handles the scheme, so only the notice text
                // changes.
                if (localIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(localIntent);
                    noHttpLayout.setVisibility(View.VISIBLE);
                    webViewTv.setText("已跳转相关应用");
                } else {
                    noHttpLayout.setVisibility(View.VISIBLE);
                    webViewTv.setText("链接可能不支持");
                }
                // Returning true stops the WebView from trying to load a scheme it cannot show.
                return true;
            } else {
                // Hides a notice left over from an earlier non-http link once a web link is
                // followed.
                noHttpLayout.setVisibility(View.GONE);
            }
            Logger.e("url======" + url);
            // Loading in the same view and returning true keeps the navigation in this WebView and
            // adds it to the history that onBackPressed walks.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Any certificate error cancels the load instead of going on with it.
            handler.cancel();
        }
    }

    @Override
    public void onClick(View v){
        // goBtn is the only view that has this listener.
        switch (v.getId()) {
        case R.id.goBtn:
            // Both branches pass the same extras, and code goes out under the key "typeCode".
            if ("0".equals(type)) {
                startActivity(new Intent(this, HousekeepingCleanNextActivity.class)
                .putExtra("shopId", shopId).putExtra("typeId", typeId).putExtra("typeCode", code)
                .putExtra("title",title).putExtra("serviceName", serviceName));
            }else {
                startActivity(new Intent(this, HouseKeepingAppointmentActivity.class)
                .putExtra("shopId", shopId).putExtra("typeId", typeId).putExtra("typeCode", code)
                .putExtra("title",title).putExtra("serviceName", serviceName));
            }
        break;
        default:
            break;
        }
    }
}
