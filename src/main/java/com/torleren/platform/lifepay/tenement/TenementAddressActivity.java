/*
 * Lets the user pick one of their houses and hands the choice back to the calling screen. initData
 * reads the current "houseId" from the launching intent and calls getHouses. getHouses posts the
 * customer id and, on a success code, parses "houseList" into TenementBean objects. fillData
 * toggles the header and gives TenementAdapter the list together with the earlier houseId. Tapping
 * a row marks it, writes house_name and house_id into the launching intent and finishes with
 * RESULT_OK, which TenementMainActivity reads in onActivityResult under request code 1.
 */
package com.torleren.platform.lifepay.tenement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.lifepay.adapter.TenementAdapter;
import com.torleren.platform.lifepay.bean.TenementBean;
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
 * 房屋信息
 *
 */
public class TenementAddressActivity extends TopActivity implements
		OnClickListener {
	private ListView tenementListView;
	private LinearLayout header;
	private List<TenementBean> data;
	private TenementAdapter adapter;
	private ProgressBar progressBar;
	private TenementBean bean;
	private String houseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mContentView = View.inflate(this,
				R.layout.tenement_address_layout, null);
		addView(mContentView);
		initView();
		initData();

	}

	private void initData() {
		titleView.setText("房屋信息");
		btnLeft.setOnClickListener(this);
		Intent in = getIntent();
		if (in != null) {
			// Assumes the intent carries extras; TenementMainActivity always puts "houseId", and
			// it is the empty string when no house has been chosen yet.
			houseId = in.getExtras().getString("houseId");
		}
		getHouses();
	}

	private void initView() {
		header = (LinearLayout) findViewById(R.id.heder_bottom_layout);
		tenementListView = (ListView) findViewById(R.id.tenement_address_listview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tenementListView.setOnItemClickListener((new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (ViewClickFilter.filter()) {
					return;
				}
				// Marking the row and calling notifyDataSetChanged lets the adapter redraw the
				// selection before the screen closes.
				adapter.setClickItem(position);
				adapter.notifyDataSetChanged();
				bean = (TenementBean) adapter.getItem(position);
				// The launching intent is reused as the result, so the result also still carries
				// the original "houseId" extra next to the two new keys.
				Intent in = getIntent();
				in.putExtra("house_name", bean.house_name);
				in.putExtra("house_id", bean.house_id);
				// TenementMainActivity reads the extras only when the result code is RESULT_OK, so
				// backing out without a tap keeps the caller's previous choice.
				setResult(RESULT_OK, in);
				finish();

			}
		}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the overlay that onStart shows if it is still visible when the screen resumes.
		if (bgView.isShown()) {
			bgView.setVisibility(View.GONE);
		}
	}

	private void getHouses() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(TenementAddressActivity.this);
		util.setRequestCallback(new RequestCallback() {

			@Override
			public void onStart() {
				// The progress bar and the overlay are shown together here and hidden together in
				// both onSuccess and onFalure.
				progressBar.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String resultStr) {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject obj = new JSONObject(t);
				JSONArray houseArray = obj.getJSONArray("houseList");
				Gson gson = new Gson();
				data = gson.fromJson(houseArray.toString(),
						new TypeToken<ArrayList<TenementBean>>() {
						}.getType());
				if (data != null) {
					fillData();
				}
			}

			@Override
			public void onCodeFail(String t) {

			}
		});
		util.getData(params, Constans.REQUEST_WYQUERYHOUSELIST_URL,
				"gethouses", "POST");

	}

	private void fillData() {
		// An empty houseList hides the header. With zero houses the header is gone, but the
		// adapter is still set over the empty list.
		if (data.size() == 0) {
			header.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.VISIBLE);
		}
		// The earlier houseId goes to the adapter together with the list.
		adapter = new TenementAdapter(TenementAddressActivity.this, data,
				houseId);
		tenementListView.setAdapter(adapter);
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
