/*
 * Shows a notice list fetched for the current customer: onCreate builds the views, reads paramType
 * from the launching intent, then posts customerId to the notice-list endpoint. The success
 * callback turns each array entry into a Wuye, passes the coin and money fields to showIntegral,
 * and calls fillData, which binds a fresh WuyeAdapter and switches between the header and the
 * empty layout. Because the list carries a header view, click positions are shifted by one before
 * the adapter is read, and the chosen notice's id and title, plus paramType, are handed to
 * WuyeDetailActivity.
 */
package com.torleren.platform.wuye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.Logger;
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
 * 物业通知
 */
public class WuyeActivity extends TopActivity implements View.OnClickListener{

	private ListView mListView;
	private List<Wuye> messages;
	private WuyeAdapter messageAdapter;
	private LinearLayout noLayout;
	private AppContext appContext;
	private View headerView;
	/**
	 * These defaults stay until a response with code "0" supplies is_showCoin, coin, money and
	 * isFinish; error or failed responses leave them unchanged.
	 */
	private String coinIsShow = "0";
	private String coin = "0";
	private String money = "0.00";
	private String isFinish = "1";
	private String paramType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(loadingView);
		addView(View.inflate(this, R.layout.wuye, null));
		// initView must run before getMessages because the callbacks use mListView, headerView and
		// noLayout, and appContext must be set before getMessages reads getUid from it.
		initView();
		appContext = (AppContext) getApplicationContext();
		initData();
		getMessages();
	}
	/**
	 * 获取传递过来的参数类型
	 */
	private void initData() {
		// paramType is only stored here and forwarded to the detail screen; it is null if the
		// extra is absent.
		paramType = getIntent().getExtras().getString("paramType");
	}
	/**
	 * 填充动态列表
	 */
	private void fillData() {
		// A new adapter is built on every call, wrapping the same messages list the success
		// callback filled.
		messageAdapter = new WuyeAdapter(this,messages);
		mListView.setAdapter(messageAdapter);
		
		// With no notices, for example an empty wyNoticeList, the header is hidden so only the
		// empty-state layout shows.
		if (messages.size() == 0) {
    		headerView.setVisibility(View.GONE);
    		noLayout.setVisibility(View.VISIBLE);
    	}else {
    		headerView.setVisibility(View.VISIBLE);
    		noLayout.setVisibility(View.GONE);
    	}
	}
	/**
	 * 获取物业通知消息列表
	 */
	private void getMessages() {
		// messages is replaced before the request starts, so the callback appends to a fresh list
		// instead of adding to an older result.
		messages = new ArrayList<Wuye>();
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_GETWYNOTICELIST_URL, params, new AjaxCallBack<String>() {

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
				Logger.e("wuyelist:"+t);
				try {
					JSONObject obj = new JSONObject(t);
					// A missing or non-object data field makes getJSONObject throw, which lands in
					// the catch block and only hides the loading view, leaving the list unbound.
					JSONObject jsonObject = obj.getJSONObject("data");
					if (jsonObject != null) {
						// code is read from the top-level object, not from data, and only the
						// exact string "0" counts as success.
						String code = obj.getString("code");
						if ("0".equals(code)) {
							JSONArray datas = jsonObject.getJSONArray("wyNoticeList");
							if (datas.length()>0) {
								for (int i = 0; i < datas.length(); i++) {
									JSONObject wuyeJsonObject = datas.getJSONObject(i);
									Wuye wuye = new Wuye();
									// optString with empty defaults lets a notice with absent
									// fields still be added rather than aborting the whole parse.
									wuye.setId(wuyeJsonObject.optString("id", ""));
									wuye.setTime(wuyeJsonObject.optString("createtime", ""));
									wuye.setTitle(wuyeJsonObject.optString("title", ""));
									messages.add(wuye);
								}
							}
							// These keys are read from data, and each falls back to the same
							// default its field starts with.
							coinIsShow = jsonObject.optString("is_showCoin", "0");
							coin = jsonObject.optString("coin", "0");
							money = jsonObject.optString("money", "0.00");
							isFinish = jsonObject.optString("isFinish", "1");
							showIntegral(coin, coinIsShow,money,isFinish);
				    		fillData();
						}else {
							// On a non-zero code the toast text comes from data.result, empty if
							// absent, and fillData is not called, so the list stays unbound.
							String content = jsonObject.optString("result", "");
							showToast(content);
							loadingView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					loadingView.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network or HTTP failure only a generic server-error string is shown; header
				// and empty-layout visibility are left as they were.
				super.onFailure(t, errorNo, strMsg);
				loadingView.setVisibility(View.GONE);
				showToast(getResources().getString(R.string.sever_error));
			}
			
		});
	}
	/**
	 * 初始化各控件
	 */
	private void initView(){
		btnLeft.setOnClickListener(this);
		titleView.setText("\u5c0f\u533a\u52a8\u6001");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.wuye_lv);
		// The header is added before any adapter is set, and it occupies position 0 in item-click
		// callbacks.
		headerView = View.inflate(this, R.layout.header_new, null);
		mListView.addHeaderView(headerView);
		noLayout = (LinearLayout) findViewById(R.id.wuye_nolayout);
		mListView.setOnItemClickListener(new onitemListener());
	}

	@Override
	public void onClick(View v) {
		// A true result from ViewClickFilter.filter() drops the click entirely.
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:// 返回
				finish();
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Item监听
	 */
	class onitemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			
			// position counts the header as 0, so a tap on position 3 reads adapter item 2; taps
			// on the header itself are ignored.
			if (position>0) {
				Wuye wuye = (Wuye) messageAdapter.getItem(position-1);
				if (wuye != null) {
					Intent intent = null;
					intent = new Intent(WuyeActivity.this,WuyeDetailActivity.class);
					intent.putExtra("id", wuye.getId());
					intent.putExtra("paramType", paramType);
					intent.putExtra("title", wuye.getTitle());
					startActivity(intent);
					Logger.e("idididi:" + wuye.getId());
				}
			}
			
		}
		
	}
}
