/*
 * Lists the ad plans the signed-in user has collected, with an empty-state layout when there are
 * none. onCreate inflates the screen, initView binds the list, header, empty layout and progress
 * bar, and initData sets the title and back button. Each onResume posts the customer id through
 * PostParamsUtil; on a successful code the "productCollectionList" array is parsed with Gson and
 * fillData rebuilds the adapter and reapplies the scroll state saved in onPause. Tapping a row
 * opens CollectDetailActivity only for plans whose status is "1".
 */
package com.torleren.platform.gift;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.adapter.GiftCollectAdapter;
import com.torleren.platform.gift.bean.GiftCollectListBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftCollectActivity extends TopActivity implements View.OnClickListener {

	private ListView giftCollectList;
	private GiftCollectAdapter adapter;
	private View headerView;
	private List<GiftCollectListBean> data;
	private LinearLayout noCollectLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.gift_collect_layout, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("我的收藏");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

	}

	/**
	 * Called from every onResume, so the list is refetched each time the screen returns to the
	 * foreground.
	 */
	private void getCollData() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		Logger.e("customerId" + appContext.getUid());
		PostParamsUtil request = new PostParamsUtil(this);
		request.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				bgView.setVisibility(View.VISIBLE);
				collectProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String info) {
				collectProgressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);

			}

			@Override
			public void onCodeSuccess(String info) throws JSONException {
				JSONObject jsonObject = new JSONObject(info);
				JSONArray jsonArray = jsonObject
						.getJSONArray("productCollectionList");
				Gson gson = new Gson();
				// Replaces the whole data field; a missing "productCollectionList" key makes
				// getJSONArray throw JSONException before data changes.
				data = gson.fromJson(jsonArray.toString(),
						new TypeToken<ArrayList<GiftCollectListBean>>() {
						}.getType());

				if (data != null) {
					fillData();
				}
				if (data == null) {
				}

			}

			@Override
			public void onCodeFail(String info) {

			}

			@Override
			public void onFalure() {
				bgView.setVisibility(View.GONE);
				collectProgressBar.setVisibility(View.GONE);
			}

		});
		request.getData(params,
				Constans.REQUEST_ADPLANPRODUCTCOLLECTIONLIST_URL, "CollectList",
				"POST");
	}

	/**
	 * Holds the list's saved instance state between onPause and the next fillData, so the reload
	 * does not lose the scroll position.
	 */
	private Parcelable state;
	private ProgressBar collectProgressBar;// 等待加载progressbar

	private void fillData() {
		// With zero items the header and list are hidden and the no-collection layout is shown,
		// though an empty adapter is still attached.
		if (data.size() > 0) {
			headerView.setVisibility(View.VISIBLE);
			giftCollectList.setVisibility(View.VISIBLE);
			noCollectLayout.setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.GONE);
			giftCollectList.setVisibility(View.GONE);
			noCollectLayout.setVisibility(View.VISIBLE);
		}
		collectProgressBar.setVisibility(View.GONE);
		// Restoring state must follow setAdapter, since installing a new adapter resets the list.
		adapter = new GiftCollectAdapter(GiftCollectActivity.this, data);
		giftCollectList.setAdapter(adapter);

		if (state != null) {
			giftCollectList.onRestoreInstanceState(state);
		}
	}

	@Override
	protected void onPause() {
		// Captured before super.onPause while the list still shows its current rows.
		state = giftCollectList.onSaveInstanceState();
		super.onPause();
	}

	@Override
	protected void onResume() {
		getCollData();
		super.onResume();
		if (bgView.isShown()) {
			bgView.setVisibility(View.GONE);
		}

	}

	private void initView() {
		noCollectLayout = (LinearLayout) findViewById(R.id.no_collect_layoot);

		collectProgressBar = (ProgressBar) this
				.findViewById(R.id.collect_progress_bar);

		giftCollectList = (ListView) findViewById(R.id.gift_collect_list);
		headerView = View.inflate(this, R.layout.header_new, null);
		// The header sits at list position 0, so every adapter index is the clicked position minus
		// one.
		giftCollectList.addHeaderView(headerView);
		giftCollectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list has a header view at position 0, so adapter positions are shifted by one
				if (position == 0) {
					return;
				}
				GiftCollectListBean collBean = (GiftCollectListBean) adapter
						.getItem(position - 1);
				// Comparing with the literal first means a null planStatus falls through to the
				// toast; only status "1" passes the plan id on to the detail screen.
				if ("1".equals(collBean.planStatus)) {
					Intent intent = new Intent(GiftCollectActivity.this,
							CollectDetailActivity.class);
					intent.putExtra("planId", collBean.plan_id);
					startActivity(intent);
				} else {
					showToast("广告计划已终止");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A true result from the filter discards the click, guarding against rapid repeat taps.
		if (ViewClickFilter.filter())
			return;
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		}
	}
}
