/*
 * Shows a school course page. On create, it reads type and paramType from the launching intent's
 * extras and posts type to the course-list endpoint. It then opens the first returned course id in
 * a WebView. The shared loading view shows while the request and each page load run, and it is
 * hidden on completion or error. The title-bar back button closes the activity, and the contact
 * text dials a constant number.
 */
package com.torleren.platform.newclass;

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
 * 学堂课程信息
 */
public class ClassActivity extends TopActivity implements View.OnClickListener{

	private WebView mWebView;
	/**
	 * Collects an id from every entry in the response, though only the first is opened.
	 */
	private List<FourClass> fourclasses;
	private String type;
	private String paramType;
	private TextView telTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading view is added before the content layout, since the request callbacks and the
		// web client toggle it.
		addView(loadingView);
		addView(View.inflate(this, R.layout.newclass, null));
		initView();
		initData();
	}
	
	private void initData() {
		fourclasses= new ArrayList<FourClass>();
		// The launching intent must carry extras: type is sent to the server, and paramType is
		// appended to the detail URL.
		type=getIntent().getExtras().getString("type");
		paramType=getIntent().getExtras().getString("paramType");
		// Runs after initView because the success callback loads into mWebView.
		getInfos(type);
	}
	
	private void initView() {
		titleView.setText("洋村学堂");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		telTextView=(TextView)findViewById(R.id.newclass_tel_btn);
		telTextView.setOnClickListener(this);
		mWebView=(WebView)findViewById(R.id.newclass_webview);
		telTextView.setText("联系教师：400-555-0100");
	}

	//显示webview内容
	private void showWebView(String url){
	    //设置webview关联自己的webViewClient，在里面处理网页跳转事件
		WebSettings webSettings = mWebView.getSettings();
	    //设置js可用
	    webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new webViewClient());
	}
	
	private class webViewClient extends WebViewClient { 
        //页面跳转
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			view.loadUrl(url); 
			// The loading view is shown for in-page navigation and hidden again in onPageFinished.
			loadingView.setVisibility(View.VISIBLE);
			return true;
		} 
		@Override 
		public void onPageFinished(WebView view, String url) { 
			super.onPageFinished(view, url);
			loadingView.setVisibility(View.GONE);
		} 
	} 

	//获取课程
	private void getInfos(String type){
		AjaxParams params = new AjaxParams();
		params.put("type",type);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_GETURLONE_URL, params, new AjaxCallBack<String>(){
			 @Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onStart() {
				super.onStart();
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				loadingView.setVisibility(View.GONE);
				String response = t;
				Logger.e("geturlall:"+response);
				try {
					JSONObject jsonObject= new JSONObject(response);
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						// A code of "0" means success; any other code shows the server's result
						// text as a toast.
						if("0".equals(code)){
							JSONArray dataArray= jsonObject.getJSONArray("data");
							// An empty data array shows "暂无信息" and loads no page.
							if (dataArray.length() > 0) {
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject data=dataArray.getJSONObject(i);
									FourClass fourclass= new FourClass();
									// An entry without an id gives an empty string, which would
									// still go into the URL.
									fourclass.setId(data.optString("id", ""));
									fourclasses.add(fourclass);
								}
								// Builds the base URL, then the first id, then "&type=" and
								// paramType. For example, id "12" with paramType "3" gives base +
								// "12&type=3".
								showWebView(Constans.RELEASE_BASE_REQUESTDETAIL_URL+fourclasses.get(0).getId()+"&type="+paramType);
							}
							else{
								showToast("暂无信息");
							}
						}
						else {
							String content=jsonObject.optString("result", "");
							showToast(content);
						}
					}
				} catch (JSONException e) {
					// Catches a missing code or data key as well as malformed JSON, and reports it
					// as a server error.
					loadingView.setVisibility(View.GONE);
					e.printStackTrace();
					showToast(getResources().getString(R.string.sever_error));
				}
			}
			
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
		// ViewClickFilter drops rapid repeat clicks before either action runs.
		if(!ViewClickFilter.filter()){
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.newclass_tel_btn:
				Utils.dialTel(Constans.TEL,this);
				break;
			default:
				break;
			}
		}
	}
}
