/*
 * Hosts a WebView whose title and page depend on the "webfrom" intent extra. Most sources load the
 * "url" extra directly. "assue" asks the server for a path and prefixes it with the home URL, and
 * sources not matched by name pick a type code and ask the server for the page address. Every load
 * goes through goToUrl, which configures the settings and installs a client that hands non-http
 * links to other apps, cancels on certificate errors and removes the loading view when a page
 * finishes. Back moves through web history before closing the screen.
 */
package com.torleren.platform.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.bean.ProjectClass;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

@SuppressLint("SetJavaScriptEnabled")
public class WebContentActivity extends TopActivity implements View.OnClickListener {

	private WebView mWebView;
	private ProgressBar loadingBar;
	/**
	 * from selects the branch in initData, url is the address passed in the intent, and type is
	 * the code sent to the server for service pages.
	 */
	private String from, url, type;
	private RelativeLayout noHttpLayout;
	private TextView webViewTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadingView is added before the content and stays until the client's onPageFinished
		// removes it.
		addView(loadingView);
		addView(View.inflate(this, R.layout.adcontent, null));
		initView();
		initData();
	}

	private void initData() {
		// getExtras() is read without a check, so the activity expects to be started with extras.
		from = getIntent().getExtras().getString("webfrom");
		url = getIntent().getExtras().getString("url");
		Logger.e("url:" + url);
		if ("mall".equals(from)) {
			setTitles(getIntent().getExtras().getString("ptitle"));
			goToUrl(url);
		} else if ("assue".equals(from)) {
			// This branch does not load the url extra; the address comes from the server response
			// in getAssueUrl.
			titleView.setText("常见问题");
			getAssueUrl();
		} else if ("evaluate".equals(from)) {
			titleView.setText("评分页面");
			type = "st01";
			goToUrl(url);
		} else if ("activity".equals(from)) {
			titleView.setText("活动详情");
			type = "st03";
			Logger.e("url" + url);
			goToUrl(url);
		} else if ("introduce".equals(from)) {
			titleView.setText("隐私说明");
			type = "st02";
			goToUrl(url);
		} else if ("life".equals(from)) {
			titleView.setText("生活缴费");
			goToUrl(url);
		} else if ("gift".equals(from)) {
			titleView.setText("商品详情");
			goToUrl(url);
		} else if ("yangbanjian".equals(from)) {
			titleView.setText("样板间");
			goToUrl(url);
		} else if ("mygold".equals(from)) {
			titleView.setText("积分说明");
			goToUrl(url);
		} else if ("mallAd".equals(from)) {
			String name = getIntent().getExtras().getString("name");
			titleView.setText(name);
			goToUrl(url);
		} else if ("scan".equals(from)) {
			String name = getIntent().getExtras().getString("name");
			titleView.setText(name);
			goToUrl(url);
		} else if ("url3".equals(from)) {
			String name = getIntent().getExtras().getString("title");
			titleView.setText(name);
			goToUrl(url);
		} else {
			if ("chaoshibianli".equals(from)) {
				titleView.setText("超市便利");
				type = "st08";
			}
			if ("dingcanwaimai".equals(from)) {
				titleView.setText("订餐外卖");
				type = "st14";
			}
			if ("jiadianweixiu".equals(from)) {
				titleView.setText("家电维修");
				type = "st15";
			}
			if ("yunjiazheng".equals(from)) {
				titleView.setText("家政保洁");
				type = "st19";
			}
			if ("yiyuanguahao".equals(from)) {
				titleView.setText("医院挂号");
				type = "st16";
			}
			if ("shangmenmeijia".equals(from)) {
				titleView.setText("上门美甲");
				type = "st17";
			}
			if ("massage".equals(from)) {
				titleView.setText("上门按摩");
				type = "st20";
			}
			getWebViewUrl(type);
		}
	}

	/**
	 * 标题过长时截取标题
	 * 
	 * @param content
	 */
	private void setTitles(String content) {
		// Titles over 10 characters are cut to their first 11 followed by "...", so a 15-character
		// title shows 11 characters plus the ellipsis; 10 or fewer show in full.
		if (content.length() > 10) {
			titleView.setText(content.substring(0, 11) + "...");
		} else {
			titleView.setText(content);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void goToUrl(String url) {
		// Configures the WebView on every load: JavaScript, DOM storage, zoom, wide viewport,
		// geolocation and form saving are on, and file access is off.
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		// 不允许页面访问本地文件
		webSetting.setAllowFileAccess(false);
		webSetting.setAllowFileAccessFromFileURLs(false);
		webSetting.setAllowUniversalAccessFromFileURLs(false);
		// JS能打开新的窗口
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// 支持缩放
		webSetting.setSupportZoom(true);
		webSetting.setBlockNetworkLoads(false);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setBlockNetworkImage(false);
		// 支持插件
		webSetting.setPluginState(WebSettings.PluginState.ON);
		// 设置webView屏幕自动适应
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSaveFormData(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDomStorageEnabled(true);
		mWebView.requestFocusFromTouch();
		mWebView.loadUrl(url);
		// The client is attached on each call; links followed inside the page then pass through
		// shouldOverrideUrlLoading.
		mWebView.setWebViewClient(new webViewClient());
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.e("uuurrrlll-===" + url);
			// Non-http links are handed to another app when one can open them, and are not loaded
			// in this WebView.
			if (!url.startsWith("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// FLAG_ACTIVITY_NEW_TASK starts the target app in its own task rather than on top
				// of this screen's stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// resolveActivity checks for a handler first, so startActivity is only called when
				// some app can open the link. Either way the overlay shows a message, and
				// returning true stops the WebView from loading the link.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
					noHttpLayout.setVisibility(View.VISIBLE);
					webViewTv.setText("已跳转相关应用");
				} else {
					noHttpLayout.setVisibility(View.VISIBLE);
					webViewTv.setText("链接可能不支持");
				}
				return true;
			} else {
				// http and https links hide the overlay and are loaded into this same WebView;
				// returning true means this method has handled the load itself.
				noHttpLayout.setVisibility(View.GONE);
			}
			Logger.e("url======" + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Removes the loading view added in onCreate once a page finishes.
			removeView(loadingView);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}

	}

	/*
	 * 物理返回键事件
	 */
	@Override
	public void onBackPressed() {
		// Back steps through the WebView's history first and leaves the screen only when there is
		// no earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {
		btnLeft.setVisibility(View.VISIBLE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.ad_webview);
		loadingBar = (ProgressBar) findViewById(R.id.web_loadingbar);
		noHttpLayout = (RelativeLayout) findViewById(R.id.noHttpLayout);
		webViewTv = (TextView) findViewById(R.id.webViewTv);
	}

	/**
	 * Posts typeCode to the project-class endpoint, parses the response into ProjectClass and
	 * loads its url field. Nothing is loaded when the server reports a failure code, because
	 * onCodeFail is empty.
	 */
	private void getWebViewUrl(String typeCode) {
		AjaxParams params = new AjaxParams();
		params.put("typeCode", typeCode);
		Logger.e("typeCode:" + typeCode);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				loadingBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onCodeSuccess(String json) {
				Logger.e("jsonurl:" + json);
				ProjectClass bean = new ProjectClass();
				bean = new Gson().fromJson(json, ProjectClass.class);
				Logger.e("url:" + bean.url);
				goToUrl(bean.url);
			}
			
			@Override
			public void onCodeFail(String json) {
				
			}
		});
		util.getData(params, Constans.REQUEST_GETPROJECTCLASS_URL, "getProjectClass", "POST");
	}

	/**
	 * Requests the privacy page and loads the raw response body as the URL.
	 */
	private void getIntroduceUrl() {
		AjaxParams params = new AjaxParams();
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				loadingBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onCodeSuccess(String json) {
				Logger.e("json:" + json);
				goToUrl(json);
			}
			
			@Override
			public void onCodeFail(String json) {
				
			}
		});
		util.getData(params, Constans.REQUEST_GETSECRET_URL, "getIntroduceList", "POST");
	}

	/**
	 * The response body is treated as a path and appended to Constans.HOME_REQUEST_URL before
	 * loading.
	 */
	private void getAssueUrl() {
		AjaxParams params = new AjaxParams();
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				loadingBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onCodeSuccess(String json) {
				Logger.e("json:" + json);
				goToUrl(Constans.HOME_REQUEST_URL + json);
			}
			
			@Override
			public void onCodeFail(String json) {
				
			}
		});
		util.getData(params, Constans.REQUEST_ASSUELIST_URL, "getAssuesList", "POST");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(ViewClickFilter.filter())
			return;
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}
	}
}
