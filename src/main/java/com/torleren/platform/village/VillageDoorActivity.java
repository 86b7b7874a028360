/*
 * Lets the user pick a doorplate within one cell. It loads the cell's doorplates from the server,
 * optionally filtered by a name typed in the search box, and shows them in a list. Tapping an
 * entry asks the server whether the current customer and that doorplate are already linked. Only a
 * "0" flag opens VillageIdentityActivity, with the doorplate id and a from value of "0". The cell
 * id read from the launching intent in initData is sent with every list request, so initData must
 * run before the first doorplateList call in onCreate.
 */
package com.torleren.platform.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.village.adapter.VillageDoorAdapter;
import com.torleren.platform.village.bean.DoorBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VillageDoorActivity extends TopActivity {

	/**
	 * Doorplates from the latest list response; each successful load replaces the whole list, and
	 * fillDatas reads it.
	 */
	private List<DoorBean> data;
	private TextView doorSeekBt;
	private EditText doorSeekEdit;
	private ListView doorListview;
	private VillageDoorAdapter adapter;
	private String seekDosc;
	/**
	 * Cell id from the "cell_id" intent extra; every list request sends it as cellId.
	 */
	private String cell_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.village_door_layout, null));
		initView();
		initData();
		// The first load sends an empty name, the same request an empty search box would send when
		// the button is tapped.
		doorplateList("");
	}

	/**
	 * 门牌号
	 */
	private void doorplateList(String dosc) {
		AjaxParams params = new AjaxParams();
		params.put("name", dosc);
		params.put("cellId", cell_id);
		PostParamsUtil paramsUtil = new PostParamsUtil(VillageDoorActivity.this);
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
				if (jsonObject != null) {
					// The response must hold a doorplateList array; if the key is missing,
					// getJSONArray throws JSONException out of this callback and the list is not
					// rebuilt.
					JSONArray cellList = jsonObject.getJSONArray("doorplateList");
					// Gson maps each array element to a DoorBean, using an anonymous TypeToken to
					// keep the generic list type.
					data = new Gson().fromJson(cellList.toString(),
							new TypeToken<ArrayList<DoorBean>>() {
							}.getType());
					if (data != null) {
						fillDatas();
					}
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
		paramsUtil.getData(params, Constans.REQUEST_HOMEGETDOORPLATEBYNAME_URL,
				"doorplateList", "POST");
	}

	private void fillDatas() {
		// A new adapter is built for every response instead of updating the old one, so each
		// search fully replaces the visible rows.
		adapter = new VillageDoorAdapter(this, data);
		doorListview.setAdapter(adapter);
	}

	private void initData() {
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so this screen expects to be started with extras
		// that include cell_id.
		cell_id = intent.getExtras().getString("cell_id");
		titleView.setText("选择门牌");
		btnLeft.setOnClickListener(this);
	}

	private void initView() {
		doorSeekBt = (TextView) findViewById(R.id.door_seek_bt);
		doorSeekBt.setOnClickListener(this);
		doorSeekEdit = (EditText) findViewById(R.id.door_seek_edittext);
		doorListview = (ListView) findViewById(R.id.door_listview);
		doorListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter built in fillDatas, so items can only be tapped
				// once a list response has arrived.
				DoorBean bean = (DoorBean) adapter.getItem(position);
				String doorId = bean.id;
				queryIsRepeatDoor(doorId);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.door_seek_bt:
			// The search runs only on a button tap; the raw text, including an empty string, goes
			// straight to doorplateList.
			seekDosc = doorSeekEdit.getText().toString();
			doorplateList(seekDosc);
			break;
		}
	}

	private void queryIsRepeatDoor(final String doorId) {
		AjaxParams params = new AjaxParams();
		// Asks about the pairing of the logged-in customer (appContext.getUid()) and the tapped
		// doorplate.
		params.put("customerId", appContext.getUid());
		params.put("doorplateId", doorId);
		PostParamsUtil postParamsUtil = new PostParamsUtil(this);
		postParamsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				transparentProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String strResult) {
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String strResult) throws JSONException {
				JSONObject jsonObject = new JSONObject(strResult);
				String flag = jsonObject.getString("flag");
				// Flag "0" lets the user go on: the identity screen receives the doorplate id and
				// from "0", which it turns into request flag "1". Flag "1" and every other value
				// only show a toast and stay on this screen.
				if ("0".equals(flag)) {
					Intent intent = new Intent(VillageDoorActivity.this,
							VillageIdentityActivity.class);
					intent.putExtra("doorId", doorId);
					intent.putExtra("from", "0");
					startActivity(intent);
				} else if ("1".equals(flag)) {
					showToast("此门牌已认证");
				} else {
					showToast("此门牌正在审核");
				}
			}

			@Override
			public void onCodeFail(String strResult) {
			}

			@Override
			public void onFalure() {
				transparentProgressBar.setVisibility(View.GONE);
			}
		});
		postParamsUtil.getData(params,
				Constans.REQUEST_HOMEQUERYISREPEATDOOR_URL,
				"queryIsRepeatDoor", "POST");

	}

}
