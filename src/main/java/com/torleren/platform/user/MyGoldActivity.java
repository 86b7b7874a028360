/*
 * Shows the customer's point balance and point history, fetched once when the screen opens.
 * onCreate binds the views and sets the title and back button. Then getCoinCenter posts the
 * customer id. On a parsed reply it writes the "coin" value into the header and passes the
 * "coinlist" array to fillData, which shows either the list or an empty-state text.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.MyGoldAdapter;
import com.torleren.platform.user.bean.GoldBean;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGoldActivity extends TopActivity implements View.OnClickListener {
	private TextView centerCoin;
	private ProgressBar goldBar;
	private MyGoldAdapter adapter;
	private GoldBean bean;
	private ListView goldListview;
	private List<GoldBean> data;
	private TextView noGoldTv;
	private ImageView gotoMallBtn;
	private TextView goldStateTv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_gold_layout, null);
		addView(view);
		initView();
		initData();
		// getCoinCenter runs last because its callbacks use goldBar, centerCoin and the list
		// views, which initView assigns.
		getCoinCenter();
	};

	private void getCoinCenter() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				goldBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String msg) {
				goldBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject jo = new JSONObject(json);
				JSONArray coinlist = jo.getJSONArray("coinlist");
				data = new Gson().fromJson(coinlist.toString(), new TypeToken<ArrayList<GoldBean>>() {
				}.getType());
				String coin = jo.optString("coin", "0");
				centerCoin.setText(coin);
				// fillData runs only when Gson produced a list. It then chooses by size: an empty
				// array hides the list and shows noGoldTv.
				if (data != null) {
					fillData();

				}
			}

			@Override
			public void onFalure() {
				goldBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeFail(String msg) {
			}
		});
		util.getData(params, Constans.REQUEST_COINCENTER_URL, "getcoincenter", "POST");
	}

	private void fillData() {
		// The non-empty branch also hides goldBar, so the spinner is gone even if onSuccess has
		// not run yet.
		if (data.size() > 0) {
			noGoldTv.setVisibility(View.GONE);
			goldListview.setVisibility(View.VISIBLE);
			goldBar.setVisibility(View.GONE);
			adapter = new MyGoldAdapter(this, data);
			goldListview.setAdapter(adapter);
		} else {
			noGoldTv.setVisibility(View.VISIBLE);
			goldListview.setVisibility(View.GONE);
		}
	}

	private void initData() {
		titleView.setText("积分中心");
		btnLeft.setOnClickListener(this);
	}

	private void initView() {
		noGoldTv = (TextView) findViewById(R.id.no_gold_tv);
		goldBar = (ProgressBar) findViewById(R.id.gold_bar);
		goldStateTv = (TextView) findViewById(R.id.gold_state_tv);
		goldStateTv.setOnClickListener(this);
		centerCoin = (TextView) findViewById(R.id.goid_center_coin);
		goldListview = (ListView) findViewById(R.id.gold_center_listview);
		gotoMallBtn = (ImageView) findViewById(R.id.gotomall_btn);
		gotoMallBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(ViewClickFilter.filter()){
			return;
		}else{
			switch (v.getId()) {
				case R.id.gold_state_tv:
					Intent intent = new Intent(MyGoldActivity.this,WebContentActivity.class);
					// The page address is the doc endpoint with the user's village id appended as
					// the villageId query parameter.
					intent.putExtra("url", Constans.REQUEST_GETDOC_URL+"?villageId="+appContext.getVillageId());
					intent.putExtra("webfrom", "mygold");
					startActivity(intent);
					break;
				case R.id.title_btn_left:
					finish();
					break;
				case R.id.gotomall_btn: 
					getMallUrl(); 
					break;
				default:
					break;
			}
		}
	}
}
