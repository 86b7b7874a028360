/*
 * Shows whether a placed order is still being pushed to service staff or has been taken. When
 * opened with from "createorder", it polls the order status endpoint every ten seconds, starting
 * in onResume, and stops once a non-empty status other than os01 arrives. The timer is also
 * cancelled in onPause and onDestroy. When opened from "orderlist", it draws the passed status
 * once. The button leads to the service screen only after the status has moved past os01.
 */
package com.torleren.platform.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态
 */
@SuppressLint("NewApi") public class OrderGoingActivity extends TopActivity implements View.OnClickListener{

	private Button goBtn;
	/**
	 * orderstatus is overwritten by each poll reply, so a button click acts on the latest status
	 * received.
	 */
	private String orderstatus = "",orderid = "",from;
	private ImageView iconImageView;
	private TextView txtOneTextView,txtTwoTextView;
	private String ordertype;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.ordergoing, null));
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent!=null){
			// These extras are read without defaults; onResume calls equals on from, so the intent
			// must supply it.
			ordertype = intent.getExtras().getString("type");
			orderstatus =intent.getExtras().getString("status");
			orderid = intent.getExtras().getString("orderid");
			from = intent.getExtras().getString("from");
		}
	}

	private void initView() {
		titleView.setText("订单状态");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		goBtn = (Button) findViewById(R.id.ordergoing_btn);
		goBtn.setOnClickListener(this);
		txtOneTextView = (TextView) findViewById(R.id.order_going_txtone);
		txtTwoTextView = (TextView) findViewById(R.id.order_going_txttwo);
		iconImageView = (ImageView) findViewById(R.id.order_going_icon);
	}
	
	/**
	 * 循环查询 订单推送状态
	 * @param orderid 
	 */
	private void refreshTask(final String orderid){
		// The first poll runs after 100 ms and then every 10000 ms, on the timer's own background
		// thread.
		timer = new Timer();
	    timer.schedule(new TimerTask(){
	        @Override
	        public void run(){
	        	refreshStatus(orderid);
	        }
	    }, 100, 10000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//如果是创建订单生成的页面 需要每隔10秒刷新一次订单状态
		//如果是从订单列表进入的页面 不需要刷新订单
		if(from.equals("createorder")){
			refreshTask(orderid);
		}else if(from.equals("orderlist")){
			updateStatus(orderstatus);
		}
	}
	
	private void updateStatus(String status) {
		if(status.equals("os01")){
			//如果是os01 不能点击 界面变灰 提示用户订单推送中
			goBtn.setEnabled(false);
			goBtn.setBackgroundResource(R.drawable.bg_deep_gray_corner);
			txtOneTextView.setText(getResources().getString(R.string.order_going_txt));
			txtTwoTextView.setText(getResources().getString(R.string.order_going_time));
			iconImageView.setImageResource(R.drawable.sending_icon);
		}else{
			//订单推送回去os02 说明服务人员已接单 可以查看服务人员信息
			goBtn.setEnabled(true);
			goBtn.setBackgroundResource(R.drawable.bg_yellow_corner);
			txtOneTextView.setText(getResources().getString(R.string.order_going_oktxt));
			txtTwoTextView.setText(getResources().getString(R.string.order_going_oktime));
			iconImageView.setImageResource(R.drawable.sendok_icon);
		}
	}
	
	
	/**
	 * 请求接口 获取订单状态
	 * @param orderid
	 */
	private void refreshStatus(String orderid){
		// Each poll builds a new FinalHttp client and posts only order_id to the status endpoint.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("order_id", orderid);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_ORDERSTATUS_URL, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String t) {
				Logger.e("orderstatus:" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					if(null !=jsonObject){
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						// A missing order_status becomes empty, which keeps the timer running and
						// is still passed on to updateStatus.
						orderstatus = dataJsonObject.optString("order_status", "");
						//当订单状态不再是os01的时候 停止刷新状态接口
						if(!orderstatus.equals("os01") && !orderstatus.equals("")){
							if(null != timer){
								timer.cancel();
							}
						}
						updateStatus(orderstatus);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here stops polls while the screen is hidden; onResume makes a fresh Timer
		// because a cancelled Timer cannot be scheduled again.
		if(null != timer){
			timer.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != timer){
			timer.cancel();
		}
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
			//订单服务状态页面
			case R.id.ordergoing_btn:
				// os01 means nobody has taken the order yet, so only a toast is shown.
				if(("os01").equals(orderstatus)){
					showToast("订单正在指派中...");
				} else{
					Intent intent = new Intent(this, OrderServiceActivity.class);
					intent.putExtra("type", ordertype);
					// The service screen is always told the status is os02, whatever code was last
					// received, and this screen closes so going back skips it.
					intent.putExtra("status", "os02");
					intent.putExtra("orderid", orderid);
					intent.putExtra("from", "ordergoing");
					startActivity(intent);
					finish();
				}
			break;
		default:
			break;
		}
	}
	
}
