/*
 * Shows one product's detail page in a WebView and offers add-to-cart and open-cart buttons.
 * onCreate binds the views in initView before initData reads the intent extras, because the button
 * styling and the WebView setup both need those views. initData then builds the page URL from the
 * productId extra and loads it. The productStatus extra decides whether add-to-cart is enabled,
 * and both cart actions need a login. Links tapped inside the page go through the inner
 * webViewClient, and Back walks the WebView's history before it closes the screen.
 */
package com.torleren.platform.mall.tmall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.PullScrollView;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 描述：商品详情页面
 */
public class MallDetailActivity extends TopActivity implements
		View.OnClickListener {

	/**
	 * Stays empty until initData copies the productId extra; addCart posts whatever value it
	 * holds.
	 */
	private String productId = "";
	private String url;
	private WebView detailWebView;
	private TextView addCartBtn, goCartBtn;
	private PullScrollView mScrollView;
	private RelativeLayout noHttpLayout;
	private TextView webViewTv;
	private String productName = "";
	/**
	 * Only 1 counts as on sale in isGoCart. Bundle.getInt returns 0 when productStatus is absent,
	 * so a missing extra leaves add-to-cart disabled.
	 */
	private int status = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.mall_detail_layout, null));
		// Must run before initData, since isGoCart and initWebViewGotoUrl use addCartBtn and
		// detailWebView.
		initView();

		initData();
	}

	// 初始化界面数据
	private void initData() {
		if (getIntent() != null) {
			productId = getIntent().getExtras().getString("productId");
			status = getIntent().getExtras().getInt("productStatus");
			productName = getIntent().getExtras().getString("productName");
			titleView.setText("商品详情");
			// For productId "123" the page address is REQUEST_TMALLDETAIL_URL followed by
			// "?productId=123".
			url = Constans.REQUEST_TMALLDETAIL_URL + "?productId=" + productId;
			isGoCart();
			initWebViewGotoUrl(url);
		}
		btnLeft.setOnClickListener(this);
		// Registers this screen with the shared ActivityManagerUtil instance, whose exit() the
		// payment-success page calls.
		ActivityManagerUtil.getInstance().addActivity(this);
	}

	// 根据售卖状态控制购物车和立即购买
	private void isGoCart() {
		// Any value other than 1, for example 0 or 2, greys the button out with the "no"
		// background and stops clicks from reaching onClick.
		if (status != 1) {
			addCartBtn.setEnabled(false);
			addCartBtn.setTextColor(getResources().getColor(
					R.color.textColor_999999));
			addCartBtn.setBackgroundResource(R.drawable.mall_detail_no_btn);
		} else {
			addCartBtn.setTextColor(getResources().getColor(R.color.white));
			addCartBtn.setBackgroundResource(R.drawable.mall_bluebg_btn);
			addCartBtn.setEnabled(true);
		}

	}

	private void initView() {
		detailWebView = (WebView) findViewById(R.id.mall_detail_productDetailWv);
		addCartBtn = (TextView) findViewById(R.id.mall_detail_addCartBtn);
		goCartBtn = (TextView) findViewById(R.id.mall_detail_goCarBtn);
		addCartBtn.setOnClickListener(this);
		goCartBtn.setOnClickListener(this);
		mScrollView = (PullScrollView) findViewById(R.id.mallDetailScrollView);
		noHttpLayout = (RelativeLayout) findViewById(R.id.noHttpLayout);
		webViewTv = (TextView) findViewById(R.id.webViewTv);
	}

	private void initWebViewGotoUrl(String url) {
		WebSettings webSetting = detailWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(false);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setSupportZoom(true);
		webSetting.setBlockNetworkLoads(false);
		webSetting.setSupportMultipleWindows(true);
		// Allows zoom, wide viewport, DOM storage, geolocation and pop-up windows so the server
		// page renders and behaves as a mobile site.
		webSetting.setCacheMode(0);
		webSetting.setBlockNetworkImage(false);// 解决图片不显示
		webSetting.setPluginState(WebSettings.PluginState.ON);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSetting.setSaveFormData(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setDomStorageEnabled(true);

		// The client is attached right after the load is issued, so later link taps inside the
		// page pass through webViewClient.shouldOverrideUrlLoading.
		detailWebView.loadUrl(url);
		detailWebView.setWebViewClient(new webViewClient());
	}

	@Override
	public void onBackPressed() {
		// Back first steps through pages opened inside the WebView, and leaves the activity only
		// once there is no history left.
		if (detailWebView.canGoBack()) {
			detailWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:// 返回按钮
			finish();
			break;
		case R.id.mall_detail_addCartBtn:// 加入购物车
			// A logged-out user is sent to gotoLogin instead, and nothing is added to the cart.
			if (appContext.isLogin()) {// 登录判断
				addCart();
			} else {
				gotoLogin();
			}
			break;
		case R.id.mall_detail_goCarBtn:// 进入购物车
			if (appContext.isLogin()) {
				Intent intent = new Intent(this, MallCartActivity.class);
				startActivity(intent);
			} else {
				gotoLogin();
			}

			break;
		}
	}

	// 加入购物车
	private void addCart() {
		// Always posts a quantity of "1" and a status of "1" together with the user id and product
		// id. Only onCodeSuccess reacts, by showing the added-to-cart toast, and the other
		// callbacks do nothing.
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("productId", productId);
		params.put("status", "1");
		params.put("productNum", "1");
		PostParamsUtil utils = new PostParamsUtil(MallDetailActivity.this);
		utils.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String data) {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String data) throws JSONException {
				showToast("已加入购物车");
			}

			@Override
			public void onCodeFail(String data) {
			}
		});
		utils.getData(params, Constans.REQUEST_TMALLADDSHOPCAR_URL, "addcarts:",
				"POST");
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.e("uuurrrlll-===" + url);
			// Schemes such as "tel:" or an app's own scheme become an ACTION_VIEW intent.
			// resolveActivity checks whether any installed app can take it, and the noHttpLayout
			// overlay then says either that the app was opened or that the link may not be
			// supported.
			if (!url.startsWith("http")) {// 如果为其他应用调转链接的
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
					noHttpLayout.setVisibility(View.VISIBLE);
					webViewTv.setText("已跳转相关应用");
				} else {
					noHttpLayout.setVisibility(View.VISIBLE);
					webViewTv.setText("链接可能不支持");
				}
			} else {
				// Hides any overlay left by an earlier non-web link before the new page loads.
				noHttpLayout.setVisibility(View.GONE);
				Logger.e("url======" + url);
				view.loadUrl(url);// 载入网页
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

	}
}
