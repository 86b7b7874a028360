/*
 * Shows the item's rich detail content in a custom WebView. onCreateView caches the web view and a
 * progress indicator. setUrl then configures the web settings and loads the page, so it needs the
 * view to exist first. initView hides the progress indicator once, guarded by hasInited. Inside
 * the page, http and https links load in the same web view, and links with other schemes go to an
 * external app.
 */
package com.torleren.platform.mall.tmall.fragment.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torleren.platform.R;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.tmall.CustWebView;

/**
 * 商品详情：详情
 */
public class VerticalContentFragment extends Fragment {
	 private CustWebView webview;
	 private View progressBar;
	 private String url;
	 /**
	  * Makes initView act only once per fragment instance.
	  */
	 private boolean hasInited=false;//是否已经初始化
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.vertical_content_fragment,
				null);
		webview = (CustWebView) rootView.findViewById(R.id.content_webview);
		progressBar=rootView.findViewById(R.id.progressbar);
		return rootView;
	}
	
	public void initView(){
		// Before onCreateView the web view is null, so nothing happens and hasInited stays false,
		// which lets a later call still act.
		if (webview != null) {
			if (!hasInited) {
				hasInited = true;
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	public void setUrl(String url) {
		this.url = url;
		initWebViewGotoUrl(url);
	}
	
	private void initWebViewGotoUrl(String url) {
		// The settings are applied before loading: JavaScript, DOM storage and file access are on,
		// and a wide viewport with overview mode fits the page to the screen width.
		WebSettings webSetting = webview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setSupportZoom(true);
		webSetting.setBlockNetworkLoads(false);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
		webSetting.setBlockNetworkImage(false);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSaveFormData(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webview.loadUrl(url);
		webview.setWebViewClient(new webViewClient());
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.e("uuurrrlll-===" + url);
			// 非http链接交给外部应用处理
			if (!url.startsWith("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Launches only when some app can resolve the intent. It returns true either way,
				// so the web view never tries to load that scheme itself.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
				}
				return true;
			}
			Logger.e("url======" + url);
			// Loads http links in this same web view; returning true stops the default handling.
			view.loadUrl(url);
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
