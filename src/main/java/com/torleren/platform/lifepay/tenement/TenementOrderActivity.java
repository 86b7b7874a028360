/*
 * Shows the signed-in customer's property-fee payment orders in a list and opens a detail screen
 * for the tapped order. Each time the screen resumes, getOrders posts the customer id. Its
 * callbacks show and hide the progress bar and the inherited bgView overlay. On a success code it
 * parses the orderList array into beans, which fillData wraps in a fresh adapter. Item clicks read
 * the tapped bean back from that adapter.
 */
package com.torleren.platform.lifepay.tenement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.lifepay.adapter.TenementOrderAdapter;
import com.torleren.platform.lifepay.bean.TenementOrderBean;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费订单列表
 *
 */
public class TenementOrderActivity extends TopActivity implements View.OnClickListener{

	private ListView mListView;
	private ProgressBar progressBar;
	private List<TenementOrderBean> orderBeans;
	private TenementOrderAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is added before initView so that findViewById can find the list and progress
		// bar inside it.
		addView(View.inflate(this, R.layout.tenement_historylayout, null));
		initView();
		initData();
	}
	
	private void initData() {
		titleView.setText("缴费记录");
		btnLeft.setOnClickListener(this);
	}
	
	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mListView = (ListView) findViewById(R.id.tenement_detail_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap is handled only when ViewClickFilter.filter() returns false; the order
				// number goes to TenementDetailActivity as the orderNo extra.
				if(!ViewClickFilter.filter()){							
					TenementOrderBean orderBean = (TenementOrderBean) adapter.getItem(position);
					Intent intent = new Intent (TenementOrderActivity.this, TenementDetailActivity.class);
					intent.putExtra("orderNo", orderBean.order_no);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume rather than onCreate fetches the list again whenever the user
		// comes back from the detail screen.
		if(bgView.isShown()){
			bgView.setVisibility(View.GONE);
		}
		//调用查询缴费订单列表的方法
		getOrders();
	}
	
	/**
	 * 请求物业订单列表
	 */
	private void getOrders() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String json) {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray houseArray = jsonObject.getJSONArray("orderList");
				// Gson builds an ArrayList of beans from the array's JSON text; a missing
				// orderList key throws JSONException before this line runs.
				orderBeans = new Gson().fromJson(houseArray.toString(), new TypeToken<ArrayList<TenementOrderBean>>() {}.getType());
				if (null != orderBeans) {
					fillData();
				}
			}
			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(params, Constans.REQUEST_WYORDERLIST_URL, "getorders", "POST");
	}

	private void fillData() {
		// A new adapter is built on every load and replaces the previous one, so the list shows
		// only the latest response.
		adapter = new TenementOrderAdapter(this, orderBeans);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				this.finish();
				break;
			default:
				break;
			}

		}

	}
}
