/*
 * Lists the villages returned for the current customer and hands the one the user taps back to the
 * screen that started it. onCreate builds the views, sets the title and back button, then posts
 * the customerId request. A successful reply is parsed from its villageList array into
 * ParkMainBean objects, which feed the adapter. Tapping a row writes village_name and village_id
 * into the launching intent and finishes with RESULT_OK, which ParkMainActivity reads for request
 * code 1.
 */
package com.torleren.platform.lifepay.park;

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
import com.torleren.platform.lifepay.adapter.ParkAdapter;
import com.torleren.platform.lifepay.bean.ParkMainBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkAddressActivity extends TopActivity implements View.OnClickListener {

	private ListView parkListview;
	private List<ParkMainBean> data;
	private ParkAdapter adapter;
	private ProgressBar progressBar;
	private ParkMainBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.park_address_layout, null));
		initView();
		initData();
		// Runs last because the request callbacks touch progressBar and parkListview, which
		// initView must already have assigned.
		getvillage();
	}

	private void getvillage() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil p = new PostParamsUtil(this);
		p.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				progressBar.setVisibility(android.view.View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(android.view.View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject json = new JSONObject(t);
				JSONArray array = json.getJSONArray("villageList");
				// Gson builds the list from the array's JSON text, and the TypeToken keeps the
				// element type so each entry becomes a ParkMainBean.
				data = new Gson().fromJson(array.toString(),new TypeToken<ArrayList<ParkMainBean>>() {}.getType());
				if (data != null) {
					filldata();
				}
			}

			@Override
			public void onCodeFail(String t) {

			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(android.view.View.GONE);
			}
		});

		p.getData(params, Constans.REQUEST_SELECTVILLAGE_URL, "getvillageList",
				"POST");
	}

	private void filldata() {
		progressBar.setVisibility(android.view.View.GONE);
		// A new adapter is built for each successful reply and replaces any earlier one, so the
		// row listener always reads from the current list.
		adapter = new ParkAdapter(this, data);
		parkListview.setAdapter(adapter);
	}

	private void initData() {
		titleView.setText("缴费地址");
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish runs only when ViewClickFilter.filter() returns false, the same gate the
				// list rows use.
				if (!ViewClickFilter.filter()) {
					finish();
				}
			}
		});
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.park_address_progress);
		parkListview = (ListView) findViewById(R.id.park_listview);
		parkListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(!ViewClickFilter.filter()){
							adapter.setClickItem(position);
							adapter.notifyDataSetChanged();
							bean = (ParkMainBean) adapter.getItem(position);
							// The extras go onto this activity's own launching intent, and that
							// same intent is passed to setResult, so the caller gets its original
							// extras plus the chosen village.
							Intent intent = getIntent();
							intent.putExtra("village_name", bean.villageName);
							intent.putExtra("village_id", bean.villageId);
							Logger.e("bean.name" + bean.villageName);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
	}
}
