/*
 * Shows the user's appointments of one type in a pull-to-refresh list, filtered by an order state
 * picked from a drop-down. On each resume, initData reads the type from the launching intent and
 * posts type, order state and user id to the appointments endpoint. The success callback clears
 * the shared newhouses list, refills it from the JSON "data" array, and then either creates the
 * adapter or notifies it. The drop-down handler and both refresh gestures rerun the same request
 * with the current type and status fields, so every load reads those two fields.
 */
package com.torleren.platform.newhouse;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.newhouse.adapter.MyHouseAdapter;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.spiner.AbstractSpinerAdapter;
import com.torleren.platform.widget.spiner.CustemSpinerAdapter;
import com.torleren.platform.widget.spiner.SpinerPopWindow;
import com.torleren.platform.widget.spiner.SpinnerObject;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHouseActivity extends TopActivity  implements View.OnClickListener{
	private  PullToRefreshListView mListView;
	private  TextView noTV;
	private   MyHouseAdapter mMyHouseAdapter;
	private   List<Newhouse> newhouses;
	private   AppContext appContext;
	private  ProgressBar loadingBar;
	/**
	 * Holds "0" only until initData replaces it with the intent's "type" extra, before the first
	 * request.
	 */
	private String type="0";
	/**
	 * An empty value sends no order-state filter. setClass changes it from the drop-down position.
	 */
	private String status="";

	private   SpinerPopWindow  mSpinerPopWindow;
	private   List<SpinnerObject> nameList = new ArrayList<SpinnerObject>();
	private   AbstractSpinerAdapter<SpinnerObject> mAdapter;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addView(loadingView);
        addView(View.inflate(this, R.layout.myhouse, null));
        initView();
        appContext=(AppContext) getApplicationContext();
	}
	@Override
	protected void onResume() {
        super.onResume();
        // initData runs before initSpinPopWindow on every resume, so the list reloads each time
        // the screen comes back to the foreground.
        initData();
        initSpinPopWindow();
	}
	private  void initSpinPopWindow() {

		// The list is rebuilt on every resume. Clearing it first stops the string-array entries
		// from being appended a second time.
		if(nameList.size()>0)
		{
           nameList.clear();
		}
		String[] classNames=getResources().getStringArray(R.array.despeak_class_name);
		for(int i=0;i<classNames.length;i++)
		{
           SpinnerObject sObject=new SpinnerObject();
           sObject.data=classNames[i];
		   nameList.add(sObject);
		}
		
		mAdapter=new  CustemSpinerAdapter(this);
		mAdapter.refreshData(nameList, 0);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
			@Override
			public void onItemClick(int pos) {
				if (!ViewClickFilter.filter()) {
					setClass(pos);
				}
			}
		});
	}
	private void setClass(int pos) {
		// Positions map to order_state values: 0 sends "", 1 sends "0", 2 sends "1" and 3 sends
		// "2". For example, picking the third entry (pos 2) sends "1". Any later in-range position
		// resends the previous status unchanged.
		if(pos>=0&&pos<nameList.size()){
			 if(pos==0)
			 {
                status="";
			 }else if (pos==1) {
				 status="0";
			 } else if (pos==2) {
				 status="1";
			 } else if (pos==3) {
				 status="2";
			 }
			 getBespeakList(type, status, appContext.getUid());
               SpinnerObject value = nameList.get(pos);
               btnClassTV.setText(value.toString());
			}
	}
	private void initData() {
		// Made once: the adapter keeps this list, and later loads refill it in place.
		if(newhouses==null){
			newhouses=new ArrayList<Newhouse>();
		}
		if(getIntent()!=null){
			type=getIntent().getExtras().getString("type");
		}
		getBespeakList(type,status,appContext.getUid());
	}
	private void initView() {
		titleView.setText("我的预约");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		
		btnClassTV.setVisibility(View.VISIBLE);
		btnClassTV.setText("  全部");
		btnClassTV.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		noTV=(TextView) findViewById(R.id.myhouse_notv);
		mListView=(PullToRefreshListView) findViewById(R.id.myhouse_lv);
		ListView actualListView = mListView.getRefreshableView();
		actualListView.setHeaderDividersEnabled(false);
		ColorDrawable sage = new ColorDrawable(Color.TRANSPARENT);
		actualListView.setSelector(sage);
		// Pulling down and pulling up both reload the whole list. There is no paging, and each
		// response replaces the existing rows.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getBespeakList(type,status,appContext.getUid());
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getBespeakList(type,status,appContext.getUid());
			}
		});
		loadingBar=(ProgressBar) findViewById(R.id.myorder_loading);
		
	}
	/**
	 * 获取我的预约
	 */
	private  void getBespeakList(String type,String orderstate,String uid){
		// Each call builds a new FinalHttp client. orderstate goes out as order_state and uid as
		// customer_id.
		AjaxParams params=new AjaxParams();
		params.put("type", type);
		params.put("order_state", orderstate);
		params.put("customer_id", uid);
		FinalHttp fh=new FinalHttp();
		fh.post(Constans.REQUEST_MYAPPOINTMENTS_URL,params,new AjaxCallBack<String>(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The loading view stays visible while the request runs. The success, parse-error
				// and failure paths below all hide it again.
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				String response = t;
				Logger.e("getBespeakList:"+response);
				loadingView.setVisibility(View.GONE);
				try {
					JSONObject jsonObject=new JSONObject(response);
					if(jsonObject!=null){
						// getString throws JSONException when "code" is missing. That case lands
						// in the catch below, which still stops the refresh animation.
						String code=jsonObject.getString("code");
						if("0".equals(code)){//请求成功
							mListView.onRefreshComplete();
							JSONArray dataArray=jsonObject.getJSONArray("data");
							// The list is cleared in place rather than reassigned, because
							// mMyHouseAdapter was constructed with this list object and is only
							// notified afterwards.
							if(newhouses.size()>0){
								newhouses.clear();
							}
							
							if(dataArray!=null&&dataArray.length()>0){
								noTV.setVisibility(View.GONE);
								for(int i=0;i<dataArray.length();i++){
									JSONObject dataJsonObject=dataArray.getJSONObject(i);
									Newhouse newhouse=new Newhouse();
									// Labels are added here, so the adapter gets display-ready
									// text; an address of "A" becomes "地址：A". Missing keys become
									// "" through optString. Time and status are stored without a
									// label.
									newhouse.setAddr("地址："+dataJsonObject.optString("address", ""));
									newhouse.setId("预约号："+dataJsonObject.optString("order_id", ""));
									newhouse.setName("姓名："+dataJsonObject.optString("user_name", ""));
									newhouse.setTel("电话：" + dataJsonObject.optString("mobile", ""));
									newhouse.setTime(dataJsonObject.optString("create_time", ""));
									newhouse.setStatus(dataJsonObject.optString("order_state", ""));
									newhouses.add(newhouse);
								}
							}else{
								noTV.setVisibility(View.VISIBLE);
							}
							// The adapter is created only on the first successful load. Later
							// loads reuse it and just notify it that the list was refilled.
							if(mMyHouseAdapter==null){
								mMyHouseAdapter=new MyHouseAdapter(MyHouseActivity.this, newhouses);
								mListView.setAdapter(mMyHouseAdapter);
							}else{
								mMyHouseAdapter.notifyDataSetChanged();
							}
						
						}else{//请求失败
							// A non-"0" code keeps the current rows and shows the server's
							// "result" text.
							String content=jsonObject.optString("result", "");
							showToast(content);
							mListView.onRefreshComplete();
						}
					}
				}catch (JSONException e) {
					mListView.onRefreshComplete();
					loadingView.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mListView.onRefreshComplete();
				showToast(getResources().getString(R.string.sever_error));
				loadingView.setVisibility(View.GONE);
			}
	
		
		});

	}

	private  void showSpinWindow(){
		Log.e("", "showSpinWindow");
		mSpinerPopWindow.setWidth(btnClassTV.getWidth());
		mSpinerPopWindow.showAsDropDown(btnClassTV);
	}
	@Override
	public void onClick(View v) {
		// A click is ignored when ViewClickFilter.filter() returns true. The drop-down item
		// handler is gated the same way.
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				MyHouseActivity.this.finish();
				break;
			case R.id.title_btn_right_selectclass:
				showSpinWindow();
				break;
			default:
				break;
			}
		}
	}
}
