/*
 * Builds its layout in code: a coloured bar with a back label and a title, and a WebView filling
 * the rest of the screen. The page's title replaces the default title, and back steps through web
 * history before closing. Each of the four duiba_app methods posts to the main thread and forwards
 * to creditsListener, which is read when the post runs, so a null listener makes the call do
 * nothing.
 */
package com.torleren.platform.integral;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.platform.BasicActivity;
import com.torleren.platform.utils.Logger;

/**
 * 积分商城 (Duiba credits mall) page: loads extra "url" under a title bar coloured by the extras
 * "navColor" and "titleColor". The page talks to the app through the JS object "duiba_app", whose
 * calls are handed to the static creditsListener that the opener sets.
 */
public class CreditActivity extends BasicActivity {

	public interface CreditsListener {
		void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle);

		void onLocalRefresh(WebView mWebView, String credits);

		void onLoginClick(WebView webView, String currentUrl);

		void onCopyCode(WebView webView, String code);
	}

	/**
	 * Static, so one listener serves every instance, and it must be set before the page calls in.
	 */
	public static CreditsListener creditsListener;

	private WebView mWebView;
	private TextView titleTv;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView below, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int navColor = parseColor(getIntent().getStringExtra("navColor"), Color.WHITE);
		int titleColor = parseColor(getIntent().getStringExtra("titleColor"), Color.parseColor("#333333"));
		String url = getIntent().getStringExtra("url");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(navColor);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		TextView backTv = new TextView(this);
		backTv.setText("返回");
		backTv.setTextColor(titleColor);
		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bar.addView(backTv);
		titleTv = new TextView(this);
		titleTv.setText("积分商城");
		titleTv.setTextColor(titleColor);
		titleTv.setTextSize(17);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setSingleLine(true);
		// Zero width with weight 1 lets the title take all the space the back label leaves, so it
		// centres within that space.
		bar.addView(titleTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);

		mWebView = new WebView(this);
		// Zero height with weight 1 lets the WebView fill everything under the bar.
		root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Pages in this view cannot load file URLs.
		settings.setAllowFileAccess(false);
		mWebView.addJavascriptInterface(new CreditsJs(), "duiba_app");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Only web links are followed, inside this page.
				if (link != null && link.startsWith("http")) {
					view.loadUrl(link);
				}
				// Returning true for every link means non-http schemes are dropped instead of
				// being handed to the system.
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					titleTv.setText(title);
				}
			}
		});
		Logger.e("credit url:" + url);
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Null or empty text gives def, and so does text that Color.parseColor rejects, such as "#12",
	 * through the caught IllegalArgumentException.
	 */
	private static int parseColor(String color, int def) {
		try {
			return TextUtils.isEmpty(color) ? def : Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return def;
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Methods the mall page calls; each one runs the listener on the main thread.
	 */
	private class CreditsJs {

		@JavascriptInterface
		public void login() {
			// JavascriptInterface methods run on a WebView thread rather than the main thread, and
			// WebView calls such as getUrl must run on the main thread, so each call is posted
			// there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onLoginClick(mWebView, mWebView.getUrl());
					}
				}
			});
		}

		@JavascriptInterface
		public void copyCode(final String code) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onCopyCode(mWebView, code);
					}
				}
			});
		}

		@JavascriptInterface
		public void localRefresh(final String credits) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onLocalRefresh(mWebView, credits);
					}
				}
			});
		}

		@JavascriptInterface
		public void share(final String url, final String thumbnail, final String title, final String subtitle) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onShareClick(mWebView, url, thumbnail, title, subtitle);
					}
				}
			});
		}
	}
}
