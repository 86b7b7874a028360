/*
 * Shows one contract's detail page in a WebView and lets the user confirm it. onCreate runs
 * initView, which binds the views and the confirm button, then initData, which reads the
 * contractId extra, builds the page URL and loads it through goToUrl. The inner WebViewClient
 * keeps http links inside the WebView and hands other schemes to an outside app while showing a
 * notice layout. It also shows the loading dialog from page start to page finish. contractId is
 * shared state: it builds the URL and is also the only parameter of the confirm request.
 */
package com.torleren.platform.user.Contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class ContractDetailActivity extends BaseActivity implements View.OnClickListener{
	private WebView mWebView;
	private Button goBtn;
    private String url;
    private RelativeLayout noHttpLayout;
    /**
     * Stays null until initData reads it from the launching intent.
     */
    private String contractId;
	private TextView webViewTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homekeeping_contract_detail_layout);
		// initView must come first, because goToUrl, reached from initData, uses mWebView, which
		// is null until initView finds it.
		initView();
		initData();
	}

	private void initData() {
		mRootView.showTitle("合同详情");
		if (getIntent() != null) {
			// Assumes the intent carries extras with a contractId string, which is appended to the
			// URL as-is: an id of 42 gives the base URL followed by ?contractId=42.
			contractId=getIntent().getExtras().getString("contractId");
			url = Constans.REQUEST_HOUSECONTRACTADMINDETAILS_URL+"?contractId="+contractId;
			goToUrl(url);
		}
	}
	private void goToUrl(String url) {
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setSupportZoom(true);
		webSetting.setBlockNetworkLoads(false);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setBlockNetworkImage(false);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSaveFormData(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDomStorageEnabled(true);

		mWebView.requestFocusFromTouch();
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new webViewClient());
	}
	@Override
	public void onBackPressed() {
		// Back steps through the WebView's own history first and closes the screen only once there
		// is no earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	private void initView() {
		mRootView.showTitleBar();
		mRootView.showBackImg();
		mWebView = (WebView) findViewById(R.id.ad_webview);
		noHttpLayout = (RelativeLayout) findViewById(R.id.noHttpLayout);
		webViewTv = (TextView) findViewById(R.id.webViewTv);
		goBtn=getView(R.id.goBtn);
		goBtn.setOnClickListener(this);

	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.e("uuurrrlll-===" + url);
			// non-http schemes are handed to an external app if one can handle them
			if (!url.startsWith("http")) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// resolveActivity returns null when no installed app handles the URI. Either way
				// the notice layout is shown with different text, and the true below stops the
				// WebView from loading the link.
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
				// An http link hides the notice again in case an earlier non-http link had shown
				// it.
				noHttpLayout.setVisibility(View.GONE);
			}
			Logger.e("url======" + url);
			// Returning true tells the WebView the host handled the navigation, so this loadUrl is
			// what actually loads the URL. Non-http URLs return above and are not loaded here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mRootView.showLoadDialog();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mRootView.hideLoadDialog();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling the handler stops the load on any certificate error, and the dialog
			// opened by onPageStarted is closed on this path as well.
			handler.cancel();
			mRootView.hideLoadDialog();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBtn://确认合同
			confirmContarct();
			break;
		}
	}
	
	private void confirmContarct() {
		AjaxParams params=new AjaxParams();
		// The confirm request carries just the contractId taken from the intent.
		params.put("contractId", contractId);
		PostParamsUtil paramsUtil=new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String paramString) {
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFalure() {
				
			}
			
			@Override
			public void onCodeSuccess(String data) throws JSONException {
				// Only a success code closes the screen; the other callbacks are empty, so a
				// failure leaves the page open with no message.
				showToast("合同已确认");
				finish();
			}
			
			@Override
			public void onCodeFail(String paramString) {
				
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_HOUSECONFIRM_URL, "CONFIRM", "POST");
	}
}
