/*
 * Lets the user pick a building within a partition. The "partition_id" extra is posted as
 * partitionId, the "buildingList" array in the reply becomes the list rows, and tapping a row
 * opens VillageCellActivity with that building's id. onCreate must call initData before
 * getTotalBuilding, because the request reads partitionId.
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
import com.torleren.platform.village.adapter.VillageBuildAdapter;
import com.torleren.platform.village.bean.BuildBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VillageBuildActivity extends TopActivity {
	private ListView buildListview;
	private List<BuildBean> data;
	private VillageBuildAdapter adapter;
	private String partitionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.village_build_layout, null);
		addView(view);
		initView();
		initData();
		getTotalBuilding();
	}

	private void getTotalBuilding() {
		AjaxParams params = new AjaxParams();
		params.put("partitionId", partitionId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String strResult) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String strResult) throws JSONException {
				JSONObject json = new JSONObject(strResult);
				if (json != null) {
					// getJSONArray throws JSONException when buildingList is absent, before data
					// is replaced, so the old rows stay; an empty array gives an empty list.
					JSONArray buildArray = json.getJSONArray("buildingList");
					// Each reply replaces data and builds a new adapter through fillDatas.
					data = new Gson().fromJson(buildArray.toString(), new TypeToken<ArrayList<BuildBean>>() {
					}.getType());
					if (data != null) {
						fillDatas();
					}
				}
			}

			@Override
			public void onCodeFail(String strResult) {
			}
		});
		util.getData(params, Constans.REQUEST_HOMEGETTOTALBUILDING_URL, "getBuildingList", "POST");
	}

	private void fillDatas() {
		adapter = new VillageBuildAdapter(VillageBuildActivity.this, data);
		buildListview.setAdapter(adapter);
	}

	private void initData() {
		titleView.setText("选择楼栋");
		btnLeft.setOnClickListener(this);
		Intent intent = getIntent();
		// getExtras() must be non-null, so the launching screen has to supply partition_id.
		Bundle bundle = intent.getExtras();
		partitionId = bundle.getString("partition_id");
	}

	private void initView() {
		buildListview = (ListView) findViewById(R.id.build_listview);
		buildListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no header, so position indexes the adapter directly, unlike in
				// PeopleListActivity.
				BuildBean bean = (BuildBean) adapter.getItem(position);
				Intent intent = new Intent(VillageBuildActivity.this, VillageCellActivity.class);
				// VillageCellActivity reads this under the same "build_id" key.
				intent.putExtra("build_id", bean.id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			// Only the title's left button is handled; it closes this screen and returns to
			// whichever screen opened it.
			finish();
			break;
		default:
			break;
		}
	}
}
