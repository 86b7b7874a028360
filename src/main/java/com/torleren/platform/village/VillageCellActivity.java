/*
 * Lets the user pick a unit within a building. The "build_id" extra from VillageBuildActivity is
 * posted as buildingId, the reply's "cellList" array fills the list, and tapping a row opens
 * VillageDoorActivity with that unit's id under "cell_id". As in VillageBuildActivity, initData
 * must run before getTotalCell so that buildId is set when the request is built.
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
import com.torleren.platform.village.adapter.VillageCellAdapter;
import com.torleren.platform.village.bean.CellBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VillageCellActivity extends TopActivity {

	private ListView cellListview;
	private String buildId;
	private VillageCellAdapter adapter;
	private List<CellBean> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.village_cell_layout, null);
		addView(view);
		initView();
		initData();
		getTotalCell();
	}

	private void getTotalCell() {
		AjaxParams params = new AjaxParams();
		params.put("buildingId", buildId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			// onStart shows the loading bar and both completion callbacks hide it, so it goes away
			// whether the request succeeds or fails.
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
					// A missing cellList throws JSONException before data is touched, so the
					// previous rows stay; an empty array shows an empty list.
					JSONArray cellArray = json.getJSONArray("cellList");
					data = new Gson().fromJson(cellArray.toString(), new TypeToken<ArrayList<CellBean>>() {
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
		util.getData(params, Constans.REQUEST_HOMEGETTOTALCELL_URL, "getBuildingList", "POST");
	}

	private void fillDatas() {
		adapter = new VillageCellAdapter(VillageCellActivity.this, data);
		// setAdapter swaps in the new adapter and drops the one built for an earlier reply.
		cellListview.setAdapter(adapter);
	}

	private void initData() {
		Intent intent = getIntent();
		// getExtras() must be non-null, or this line throws NullPointerException.
		Bundle bundle = intent.getExtras();
		buildId = bundle.getString("build_id");
		titleView.setText("选择单元");
		btnLeft.setOnClickListener(this);
	}

	private void initView() {
		cellListview = (ListView) findViewById(R.id.cell_listview);
		cellListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header is added here, so position maps straight to the adapter's index.
				CellBean bean = (CellBean) adapter.getItem(position);
				Intent intent = new Intent(VillageCellActivity.this, VillageDoorActivity.class);
				intent.putExtra("cell_id", bean.id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
