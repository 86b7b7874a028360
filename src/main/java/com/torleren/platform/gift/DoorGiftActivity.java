/*
 * Shows the signed-in user's gift orders as a list with an empty-state layout when there are none.
 * onCreate inflates the screen, then initView binds the list and its header and initData sets up
 * the title bar. Every onResume posts the customer id through PostParamsUtil; on a successful code
 * the "adAppOrderList" array is parsed with Gson and fillData rebuilds the adapter and restores
 * the scroll state saved in onPause. Tapping a row opens GiftDetailsActivity or OverOrderActivity
 * depending on the order's type and status, passing the bean as a Serializable extra.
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
import com.torleren.platform.gift.adapter.DoorGiftAdapter;
import com.torleren.platform.gift.bean.MyGiftListBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorGiftActivity extends TopActivity implements View.OnClickListener {

	private LinearLayout doorGiftNolayout;
	private ListView giftList;
	private View headerView;
	private MyGiftListBean bean;
	private DoorGiftAdapter adapter;
	private List<MyGiftListBean> data;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.door_gift_layout, null));
		initView();
		initData();
	}

	/**
	 * ListView instance state captured in onPause and reapplied after each refill, so a reload on
	 * resume keeps the user's scroll position instead of jumping to the top.
	 */
	private Parcelable state;
	private ProgressBar giftProgressBar;

	private void initData() {
		titleView.setText("我的有礼");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		btnRight2.setVisibility(View.GONE);
		btnRight2.setText("我的收藏");
		btnRight2.setOnClickListener(this);
		
	}

	/**
	 * Runs on every onResume, so coming back from a detail screen always refetches the list; the
	 * request is keyed only by the current uid.
	 */
	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil postParamsUtil = new PostParamsUtil(this);
		postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				bgView.setVisibility(View.VISIBLE);
				giftProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String info) {
				bgView.setVisibility(View.GONE);
				giftProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String info) throws JSONException {
				JSONObject jsonObject = new JSONObject(info);
				JSONArray jsonArray = jsonObject.getJSONArray("adAppOrderList");
				Gson gson = new Gson();
				// The whole list field is replaced with the parsed array; a response without
				// "adAppOrderList" makes getJSONArray throw JSONException out of this callback
				// before data is touched.
				data = gson.fromJson(jsonArray.toString(),
						new TypeToken<ArrayList<MyGiftListBean>>() {
						}.getType());
				if (data != null) {
					fillData();
				}

			}

			@Override
			public void onCodeFail(String info) {
			}

			@Override
			public void onFalure() {
				bgView.setVisibility(View.GONE);
				giftProgressBar.setVisibility(View.GONE);
			}

		});
		postParamsUtil.getData(params,
				Constans.REQUEST_GETADAPPORDERLIST_URL, "doorGiftList",
				"POST");
	}

	private void fillData() {
		// An empty array hides both the header and the list and shows the no-gift layout, yet an
		// empty adapter is still installed below.
		if (data.size() > 0) {
			headerView.setVisibility(View.VISIBLE);
			giftList.setVisibility(View.VISIBLE);
			doorGiftNolayout.setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.GONE);
			giftList.setVisibility(View.GONE);
			doorGiftNolayout.setVisibility(View.VISIBLE);
		}
		giftProgressBar.setVisibility(View.GONE);
		
		// A fresh adapter is built on every fill, which resets the list, so the saved state must
		// be restored after setAdapter, not before.
		adapter = new DoorGiftAdapter(DoorGiftActivity.this, data);
		giftList.setAdapter(adapter);

		if (state != null) {
			giftList.onRestoreInstanceState(state);
		}
	}

	@Override
	protected void onPause() {
		// Saved before super.onPause so the position is captured while the list still holds its
		// current adapter.
		state = giftList.onSaveInstanceState();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The fetch starts before super.onResume; the overlay is then hidden if it is still
		// showing at this point.
		getData();
		super.onResume();
		if (bgView.isShown()) {
			bgView.setVisibility(View.GONE);
		}
	}

	private void initView() {

		giftProgressBar = (ProgressBar) this.findViewById(R.id.gift_progress_bar);

		giftList = (ListView) findViewById(R.id.door_gift_list);
		doorGiftNolayout = (LinearLayout) findViewById(R.id.door_gift_nolayout);
		headerView = View.inflate(this, R.layout.header_new, null);
		// The header is added before any adapter is set, which older Android versions require; it
		// occupies list position 0, hence the shift in the click handler.
		giftList.addHeaderView(headerView);
		giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list has a header view at position 0, so adapter positions are shifted by one
				if (position == 0) {
					return;
				}
				// Example: tapping list position 3 reads adapter item 2, because the header took
				// position 0.
				MyGiftListBean giftBean = (MyGiftListBean) adapter
						.getItem(position - 1);
				Logger.e("psosition" + position);
				// Type "1" always opens details; type "2" opens details for status "1" or "3" and
				// OverOrderActivity for "0" or "2"; any other combination opens nothing. The
				// "detailList" key is what GiftDetailsActivity reads back.
				if (giftBean.order_type.equals("1")) {

					Intent intent = new Intent(DoorGiftActivity.this,
							GiftDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("detailList", giftBean);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (giftBean.order_type.equals("2")) {
					if (giftBean.status.equals("1") || giftBean.status.equals("3")) {
						Intent intent = new Intent(DoorGiftActivity.this,
								GiftDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("detailList", giftBean);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (giftBean.status.equals("0") || giftBean.status.equals("2") ) {
						Intent intent = new Intent(DoorGiftActivity.this,
								OverOrderActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("giftDetails", giftBean);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// When the filter returns true the click is dropped, which stops a quick double tap from
		// firing twice.
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		// Opens the collection screen from the third title button.
		case R.id.title_btn_right3:
			Intent intent = new Intent(this, GiftCollectActivity.class);
			startActivity(intent);
			break;
		}
	}

}
