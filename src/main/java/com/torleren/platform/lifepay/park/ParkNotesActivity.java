/*
 * Shows the current customer's parking payment records in a list and opens a detail screen for a
 * tapped record. onCreate inflates the layout into the TopActivity frame and wires the views and
 * title bar. Each onResume posts the customer id to the park-list endpoint through PostParamsUtil.
 * On a success code the "parkList" array is parsed into the data field, and fillData builds a new
 * ParkNotesAdapter over it. The item click listener reads records back from that adapter to pass
 * their order number on.
 */
package com.torleren.platform.lifepay.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.lifepay.adapter.ParkNotesAdapter;
import com.torleren.platform.lifepay.bean.ParkNotesBean;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车缴费记录
 *
 */
public class ParkNotesActivity extends TopActivity implements OnClickListener{
	private ListView parkNotesListview;
	private List<ParkNotesBean> data;
	private ParkNotesAdapter adapter;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.park_detail_layout, null);
		addView(view);
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate reloads the list every time the screen comes back
		// to the foreground, for example after returning from the detail screen; each load
		// replaces both data and the adapter.
		queryParkList();
	}
	private void queryParkList() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil util=new PostParamsUtil(this);
		util.setRequestCallback(new RequestCallback() {
			
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSuccess(String resultStr) {
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject obj=new JSONObject(t);
				JSONArray array=obj.getJSONArray("parkList");
				Gson gson=new Gson();
				// The TypeToken carries the generic ArrayList<ParkNotesBean> type so Gson builds
				// typed beans. A missing "parkList" key makes getJSONArray throw the JSONException
				// this callback declares.
				data=gson.fromJson(array.toString(), new TypeToken<ArrayList<ParkNotesBean>>(){}.getType());
				if (data != null) {
					fillData();
				}
			}
			
			@Override
			public void onCodeFail(String t) {
				
			}
		});
		util.getData(params, Constans.REQUEST_PARKLIST_URL, "parklist", "POST");
	}
	
	private void fillData() {
		// Hides the progress bar again so it is gone once rows are on screen, without relying on
		// the onSuccess callback.
		progressBar.setVisibility(View.GONE);
		adapter=new ParkNotesAdapter(this, data);
		parkNotesListview.setAdapter(adapter);
	}
	private void initData() {
		titleView.setText("缴费记录");
		btnLeft.setOnClickListener(this);
	}
	private void initView() {
		progressBar=(ProgressBar) findViewById(R.id.park_notes_progress);
		parkNotesListview=(ListView) findViewById(R.id.park_notes_listview);
		parkNotesListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // When ViewClickFilter.filter() returns true the tap is dropped and no detail
				 // screen is started.
				 if (ViewClickFilter.filter()) {
					return;
				}
				// The adapter is set by fillData before any row exists, so it is non-null whenever
				// a row can be tapped.
				ParkNotesBean bean=(ParkNotesBean) adapter.getItem(position);
				Intent intent=new Intent(ParkNotesActivity.this, ParkDetailActivity.class);
				// The order number travels under the "order_no" extra key, which the receiving
				// screen has to read with the same key.
				intent.putExtra("order_no", bean.orderNo);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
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
