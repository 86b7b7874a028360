/*
 * Shows the partitions of one village and hands the chosen partition's id to VillageBuildActivity.
 * The village id comes from the launching intent in initData and is posted once, in onCreate. The
 * server's partitionList array becomes the list adapter, and item taps read their bean back from
 * that adapter.
 */
package com.torleren.platform.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.village.adapter.VillagePartitonAdapter;
import com.torleren.platform.village.bean.PartitionBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VillagePartitionActivity extends TopActivity {

	/**
	 * From the "village_id" extra, which the village selection screen sets.
	 */
	private String villageId;
	private ListView partitionListview;
	private List<PartitionBean> data;
	private VillagePartitonAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.village_partition_layout, null));
		initView();
		initData();
		// Runs after initData so that villageId is set before it is posted.
		getTotalPartition();
	}

	/**
	 * 分区
	 */
	private void getTotalPartition() {
		AjaxParams params = new AjaxParams();
		params.put("villageId", villageId);
		PostParamsUtil paramsUtil = new PostParamsUtil(
				VillagePartitionActivity.this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String strResult) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String strResult) throws JSONException {
				JSONObject jsonObject = new JSONObject(strResult);
				// If the partitionList key is missing, JSONException is thrown and the list is not
				// rebuilt.
				JSONArray partitionList = jsonObject
						.getJSONArray("partitionList");
				data = new Gson().fromJson(partitionList.toString(),
						new TypeToken<ArrayList<PartitionBean>>() {
						}.getType());
				if (data != null) {
					fillDatas();
				}
			}

			@Override
			public void onCodeFail(String strResult) {

			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}
		});
		paramsUtil.getData(params,
				Constans.REQUEST_HOMEGETTOTALPARTITION_URL,
				"getTotalPartition", "POST");
	}

	private void fillDatas() {
		// The adapter is recreated on each response, so the list always shows the last response.
		adapter = new VillagePartitonAdapter(this, data);
		partitionListview.setAdapter(adapter);
	}

	private void initData() {
		Intent intent = getIntent();
		villageId = intent.getExtras().getString("village_id");
		titleView.setText("选择分区");
		btnLeft.setOnClickListener(this);
	}

	private void initView() {
		partitionListview = (ListView) findViewById(R.id.partition_listview);
		partitionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only reachable once fillDatas has set the adapter; the bean at the tapped
				// position supplies the value sent as partition_id.
				PartitionBean bean = (PartitionBean) adapter.getItem(position);
				Intent intent = new Intent(VillagePartitionActivity.this,
						VillageBuildActivity.class);
				intent.putExtra("partition_id", bean.id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled, and it closes this screen.
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}
	}

}
