/*
 * Shows one notice in a WebView whose address is built from the id and paramType extras, and
 * offers sharing and a phone call. initData must run before initView, because initView loads the
 * url that initData composes. A click on title_btn_right3 posts the article id to the share-info
 * endpoint through PostParamsUtil; on a success code the reply is mapped to a ShareBean and shown
 * in a ShareDialog. onActivityResult hands returning results to the Tencent SDK with the dialog's
 * listener.
 */
package com.torleren.platform.wuye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ShareDialog;
import com.tencent.tauth.Tencent;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区动态信息详情
 */
public class WuyeDetailActivity extends TopActivity implements View.OnClickListener{

	private WebView mWebView;
	private String url;
	private String id,title;
	private TextView telTextView;
	private String paramType;
	
	private ShareDialog shareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(loadingView);
		addView(View.inflate(this, R.layout.wuye_detail, null));
		initData();
		initView();
	}

	/**
	 * 获取传递过来的动态信息
	 */
	private void initData() {
		if (getIntent() != null) {
			id = getIntent().getExtras().getString("id");
			title = getIntent().getExtras().getString("title");
			paramType = getIntent().getExtras().getString("paramType");
			// The id is appended straight after the base detail URL; for example, id 12 with
			// paramType 2 gives the base followed by "12&type=2".
			url = Constans.RELEASE_BASE_REQUESTDETAIL_URL + id+"&type="+ paramType;
		}

	}

	private void initView() {
		titleView.setText("\u52a8\u6001\u8be6\u60c5");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("\u5206\u4eab");
		btnRight2.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		telTextView = (TextView) findViewById(R.id.wuyedetail_tel_btn);
		telTextView.setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.wuyedetail_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new webViewClient());
		// The same Constans.TEL value is used for this label and for dialing in onClick.
		telTextView.setText("物业通知："+Constans.TEL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			// 销毁当前Activity
			finish();
			break;
		case R.id.title_btn_right3:
			getShareContent();
			break;
		case R.id.wuyedetail_tel_btn:
			Utils.dialTel(Constans.TEL, WuyeDetailActivity.this);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is passed to the Tencent SDK together with the static listener
		// held by ShareDialog.
		Tencent.onActivityResultData(requestCode, resultCode, data, ShareDialog.baseUiListener);
	}
	/**
	 * WebView 重写 WebViewClient
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation inside this WebView, and
			// the loading view stays visible until onPageFinished hides it.
			view.loadUrl(url);
			loadingView.setVisibility(View.VISIBLE);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取分享内容
	 */
	private void getShareContent() {
		AjaxParams params = new AjaxParams();
		// type and article_type are fixed values; only article_id changes with the notice being
		// shown.
		params.put("type", "A");
		params.put("article_id", id);
		params.put("article_type", "1");
		Logger.e("addrcontent"+id);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			// The start, raw-success, failure and code-fail callbacks do nothing, so this screen
			// gives no feedback when a share request does not succeed.
			@Override
			public void onSuccess(String json) {
			
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// The reply is parsed and then re-serialized so Gson can map it onto ShareBean by
				// field name; malformed JSON throws the declared JSONException to the caller.
				JSONObject object = new JSONObject(json);
				ShareBean shareBean = new Gson().fromJson(object.toString(), ShareBean.class);
				if (shareBean != null) {
					shareDialog = new ShareDialog(WuyeDetailActivity.this, R.style.mydialog, shareBean);
					shareDialog.show();
				}
			}
			
			@Override
			public void onFalure() {
				
			}
			
			@Override
			public void onCodeFail(String json) {
				
			}
		});
		util.getData(params, Constans.REQUEST_HOOMGETSHAREINFO_URL, "getShareContent", "POST");
	}
}
