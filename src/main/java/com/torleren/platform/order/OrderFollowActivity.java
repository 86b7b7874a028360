/*
 * Shows an order's status, id, address and description taken from the launching intent, then posts
 * a request for the order's tracking history and lists it. The "carfrom" extra picks both the
 * endpoint and the request parameter names. The reply comes in one of two shapes: a plain string
 * array under "date", or, for mall orders, an object array under "statusHistory". A progress bar
 * is shown while the request runs and hidden on success or failure.
 */
package com.torleren.platform.order;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.order.adapter.OrderFollowAdapter;
import com.torleren.platform.order.bean.OrderFollow;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单跟踪
 */
public class OrderFollowActivity extends TopActivity implements View.OnClickListener{

	private TextView addrTextView,statusTextView,idTextView,descTextView;
	private MyListview mListView;
	private OrderFollowAdapter mAdapter;
	private String addr,status,id,desc,url,type,carfrom;
	private List<OrderFollow> follows;
	private ProgressBar loadingBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.order_follow, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("订单详情");
		btnLeft.setOnClickListener(this);
		// Extras are read without defaults, so the intent must carry orderstatus and carfrom for
		// the equals calls below to work.
		status = getIntent().getExtras().getString("orderstatus");
		id = getIntent().getExtras().getString("orderid");
		addr = getIntent().getExtras().getString("orderaddr");
		desc = getIntent().getExtras().getString("orderdesc");
		type = getIntent().getExtras().getString("ordertype");
		carfrom = getIntent().getExtras().getString("carfrom");
		// When carfrom is none of "ecar", "mall" or "home", url stays null and no request
		// parameters are added.
		if(carfrom.equals("ecar")){
			url = Constans.REQUEST_GETCARFOLLOW_URL;
		}else if(carfrom.equals("mall")){ //商城接口
			url = Constans.REQUEST_GETMALLORDERTRACK_URL;
		} else if(carfrom.equals("home")){//家政保洁
			url = Constans.REQUEST_GETORDERFOLLOW_URL;
		}
		
		// Codes os01 to os08 each map to a label; only os08, awaiting payment, is drawn in red
		// #e54d3b, while the rest use grey #999999. An unknown code leaves the status view
		// untouched.
		if(status.equals("os02")){
			statusTextView.setText("派单中");
			statusTextView.setTextColor(Color.parseColor("#999999"));
		}else if(status.equals("os03")){
			statusTextView.setTextColor(Color.parseColor("#999999"));
			statusTextView.setText("已到场");
		}else if(status.equals("os01")){
			statusTextView.setTextColor(Color.parseColor("#999999"));
			statusTextView.setText("推送中");
		}else if(status.equals("os04")){
			statusTextView.setTextColor(Color.parseColor("#999999"));
			statusTextView.setText("已报价");
		}else if(status.equals("os08")){
			statusTextView.setTextColor(Color.parseColor("#e54d3b"));
			statusTextView.setText("待付款");
		}else if(status.equals("os07")){
			statusTextView.setTextColor(Color.parseColor("#999999"));
			statusTextView.setText("已取消");
		}else if(status.equals("os06")){
			statusTextView.setTextColor(Color.parseColor("#999999"));
			statusTextView.setText("已完成");
		}else if(status.equals("os05")){
			statusTextView.setTextColor(Color.parseColor("#999999"));
			statusTextView.setText("已付款");
		}
		addrTextView.setText(addr);
		idTextView.setText(id);
		descTextView.setText(desc);
		// The list is created before the request starts, so the success callback can append rows
		// to it.
		follows = new ArrayList<OrderFollow>();
		getOrderFollow();
	}
	
	private void getOrderFollow(){
		AjaxParams params = new AjaxParams();
		// ecar and home both send id, status and type, but under camelCase and snake_case keys
		// respectively; mall sends only the id.
		if(carfrom.equals("ecar")){
			params.put("orderId", id);
			params.put("orderStatus", status);
			params.put("orderType", type);
		}else if(carfrom.equals("mall")){
			params.put("orderId", id);
		} else if(carfrom.equals("home")){//家政保洁
			params.put("order_id", id);
			params.put("order_status", status);
			params.put("order_type", type);
		}
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeFail(String errorNo) {
				
			}

			@Override
			public void onSuccess(String t) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) {
				try {
					JSONObject object = new JSONObject(t);
					// For non-mall sources each array entry is a string that becomes one row as
					// is. An empty array sets no adapter, so the list stays empty.
					if(!carfrom.equals("mall")){
					JSONArray os = object.getJSONArray("date");
					if(os.length()>0){
						for(int i=0;i<os.length();i++){
							String follow = os.getString(i);
							OrderFollow os1 = new OrderFollow();
							os1.text = follow;
							follows.add(os1);
						}
						mAdapter = new OrderFollowAdapter(OrderFollowActivity.this, follows);
						mListView.setAdapter(mAdapter);
					}
					} else {
						JSONArray jsonArray = object.getJSONArray("statusHistory");
						Gson gson = new Gson();
						// Gson maps each statusHistory object onto OrderFollow fields. Each row's
						// text is then built as status_time, a space, then jstatus; for example, a
						// time "10:00" and status "shipped" give "10:00 shipped".
						List<OrderFollow> orderFollows = gson.fromJson(jsonArray.toString(), 
								new TypeToken<ArrayList<OrderFollow>>(){}.getType());
						if(null !=orderFollows){
							for(int i=0;i<orderFollows.size();i++){
								OrderFollow orderFollow = new OrderFollow();
								orderFollow = orderFollows.get(i);
								String follow = orderFollow.jstatus;
								orderFollow.text = orderFollow.status_time +" "+follow;
								orderFollows.set(i, orderFollow);
							}
							mAdapter = new OrderFollowAdapter(OrderFollowActivity.this, orderFollows);
							mListView.setAdapter(mAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
		});
		util.getData(params, url, "getFollowList", "POST");
	}

	private void initView() {
		statusTextView = (TextView) findViewById(R.id.order_follow_status);
		idTextView = (TextView) findViewById(R.id.order_follow_id);
		addrTextView = (TextView) findViewById(R.id.order_follow_addr);
		descTextView = (TextView) findViewById(R.id.order_follow_desc);
		mListView = (MyListview) findViewById(R.id.order_follow_lv);
		// A transparent selector keeps rows from showing a pressed highlight.
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		loadingBar = (ProgressBar) findViewById(R.id.follow_loadingbar);
	}

	@Override
	public void onClick(View v) {
		if(ViewClickFilter.filter()){
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		default:
			break;
		}
	}
}
