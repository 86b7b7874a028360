/*
 * Shows a contract's detail page in a WebView and, for contracts with status "0", offers a button
 * that confirms the contract on the server. The contract id and status arrive as intent extras.
 * The id is appended to the detail URL as a query parameter, and the page is loaded with
 * JavaScript, DOM storage and zoom enabled. Pressing the button posts the id, and only a success
 * code closes the page with a toast.
 */
package com.torleren.platform.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;

import net.tsz.afinal.http.AjaxParams;

public class ContractWebActivity extends BaseActivity implements
		OnClickListener {
	private Button goBtn;
	private WebView contractWebview;
	private String url, status;
	private String contractId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_web_layout);
		initView();
		initData();
	}

	private void initData() {
		mRootView.showTitleBar();
		mRootView.showTitle("合同详情");
		mRootView.showBackImg();
		mRootView.hideRightTxt();
		if (getIntent() != null) {
			// Expects both extras: getExtras() is null for an intent without extras, so this line
			// relies on the caller supplying them.
			contractId = getIntent().getExtras().getString("contractId");
			status = getIntent().getExtras().getString("status");
			// The confirm button appears only for status "0"; any other value, including null,
			// hides it.
			if ("0".equals(status)) {
				goBtn.setVisibility(View.VISIBLE);
			} else {
				goBtn.setVisibility(View.GONE);
			}
			// With contractId "42" the page loaded is the detail URL followed by "?contractId=42";
			// the id is concatenated as is, without encoding.
			url = Constans.REQUEST_HOUSECONTRACTADMINDETAILS_URL
					+ "?contractId=" + contractId;
			goToUrl(url);
		}
	}

	private void initView() {
		goBtn = (Button) getView(R.id.web_bt);
		goBtn.setOnClickListener(this);
		contractWebview = (WebView) getView(R.id.contract_webview);
		final WebSettings webSettings = contractWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		contractWebview.setWebViewClient(new webViewClient());
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	private void goToUrl(String url) {
		WebSettings webSetting = contractWebview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setSupportZoom(true);
		webSetting.setBlockNetworkLoads(false);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setBlockNetworkImage(false);
		webSetting.setPluginState(PluginState.ON);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSaveFormData(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setLoadsImagesAutomatically(true);
		webSetting.setDomStorageEnabled(true);
		contractWebview.requestFocusFromTouch();
		contractWebview.loadUrl(url);
		// The client is set again after loadUrl; initView already installed one of the same class.
		contractWebview.setWebViewClient(new webViewClient());
	}

	/** web_bt confirms the contract, as ContractDetailActivity's goBtn does (HOUSECONFIRM). */
	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.web_bt) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("contractId", contractId);
		PostParamsUtil paramsUtil = new PostParamsUtil(this);
		// Only the success code does anything; network failure and error codes leave the page open
		// with no message.
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String json) {
				showToast("合同已确认");
				finish();
			}

			@Override
			public void onCodeFail(String json) {
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_HOUSECONFIRM_URL, "CONFIRM", "POST");
	}

}
