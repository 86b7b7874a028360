/*
 * Lists the signed-in user's course bookings in a pull-to-refresh list. onCreate builds the views,
 * then requests orders for the user id from AppContext with order type "st05" and user type "1".
 * Pulling down or up repeats that same request. Each successful response builds a fresh list of
 * MyClass rows and a new adapter, so the rows are replaced rather than appended. The loading bar
 * shows during a request, and the refresh indicator is cleared on every outcome.
 */
package com.torleren.platform.newclass;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.newclass.adapter.MyClassAdapter;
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
 * 我的预约
 */
public class MyClassActivity extends TopActivity implements View.OnClickListener{

	private AppContext appContext;
	private PullToRefreshListView mListView;
	private MyClassAdapter mMyClassAdapter;
	private ProgressBar loadingBar;
	private List<MyClass> MyClasss;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.myclass, null));
		initView();
		// Must be assigned before getOrders, which reads the user id from it.
		appContext=(AppContext) getApplicationContext();
		getOrders(appContext.getUid(), "st05", "1");
	}

	private void initView() {
		titleView.setText("我的预约");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		mListView=(PullToRefreshListView)findViewById(R.id.myclass_lv);
		ListView listView=mListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		// A ColorDrawable of 0 is fully transparent, so rows show no pressed highlight.
		listView.setSelector(new ColorDrawable(0));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Down and up pulls send identical arguments, so both reload the first page.
				getOrders(appContext.getUid(), "st05", "1");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrders(appContext.getUid(), "st05", "1");
			}
		});
		loadingBar=(ProgressBar)findViewById(R.id.myorder_loading);
	}
	
	/**
	 * 获取我的预约订单
	 */
	private void getOrders(String id,String ordertype,String usertype){
		// A new list is made per request and captured by the callback, so overlapping requests
		// don't share rows.
		final List<MyClass> classes= new ArrayList<MyClass>();
		AjaxParams params = new AjaxParams();
		params.put("user_id",id);
		params.put("order_type", ordertype);
		params.put("user_type", usertype);
		Logger.e("user_id"+id);
		Logger.e("order_type"+ordertype);
		Logger.e("user_type"+usertype);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_ORDERLIST_URL, params, new AjaxCallBack<String>(){
			 @Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onStart() {
				super.onStart();
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				loadingBar.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				String response = t;
				Logger.e("getexpressorders:"+response);
				try {
					JSONObject jsonObject= new JSONObject(response);
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						if("0".equals(code)){
							JSONArray ordersArray= jsonObject.getJSONArray("data");
							// An empty array still reaches the adapter below, so the list is
							// cleared to no rows.
							if (ordersArray.length() > 0) {
								for (int j = 0; j < ordersArray.length(); j++) {
									MyClass myclass=new MyClass();
									// Produces one MyClass per array entry, so the row count
									// equals the data length; each row shows its order's fields.
									JSONObject row=ordersArray.getJSONObject(j);
									// Missing keys become empty strings rather than throwing.
									myclass.setName(row.optString("customer_name", ""));
									myclass.setTel(row.optString("customer_mobile", ""));
									myclass.setAddr(row.optString("address", ""));
									myclass.setTime(row.optString("order_time", ""));
									classes.add(myclass);
								}
							}
							mMyClassAdapter = new MyClassAdapter(MyClassActivity.this, classes);
							mListView.setAdapter(mMyClassAdapter);
						}
						else {
							// A non-zero code ends the refresh and shows the server's result text.
							mListView.onRefreshComplete();
							showToast(jsonObject.optString("result", ""));
						}
					}
				} catch (JSONException e) {
					// A parse error only ends the refresh; unlike a network failure, it shows no
					// toast.
					mListView.onRefreshComplete();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure hides both indicators and shows the generic server-error
				// toast.
				loadingBar.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				showToast(getResources().getString(R.string.sever_error));
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(!ViewClickFilter.filter()){
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
}
