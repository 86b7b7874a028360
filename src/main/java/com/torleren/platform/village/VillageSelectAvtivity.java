/*
 * Searches villages by name and opens VillagePartitionActivity for the tapped one, passing its id
 * as village_id. A list request runs on start with an empty name, when the search button is tapped
 * with the box's text, and whenever the box becomes empty. Clearing the search therefore brings
 * back the list shown on start. Each successful response replaces the adapter.
 */
package com.torleren.platform.village;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.torleren.platform.village.adapter.VillageSeekAdapter;
import com.torleren.platform.village.bean.VillageSeekBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择小区
 */
public class VillageSelectAvtivity extends TopActivity {
	private TextView seekBt;
	private EditText seekEdit;
	private ListView villageSeekListview;
	/**
	 * Villages from the last response; each load replaces it, and fillDatas wraps it in the
	 * adapter.
	 */
	private List<VillageSeekBean> seekData;
	/**
	 * The last text submitted through the search button.
	 */
	private String seekDoce;
	private VillageSeekAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.village_select_activity, null));
		initView();
		initData();
		getTotalVillage("");
	}

	/**
	 * 小区
	 */
	private void getTotalVillage(String seekdoce) {
		AjaxParams params = new AjaxParams();
		// name carries the search text; the first load and the emptied-box load both send an empty
		// string.
		params.put("name", seekdoce);
		PostParamsUtil paramsUtil = new PostParamsUtil(
				VillageSelectAvtivity.this);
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
					// Requires a villageList array in the response; otherwise JSONException is
					// thrown and the list stays as it was.
					JSONArray jsonArray = jsonObject.getJSONArray("villageList");
					seekData = new Gson().fromJson(jsonArray.toString(),
							new TypeToken<ArrayList<VillageSeekBean>>() {
							}.getType());
					if (seekData != null) {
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
		paramsUtil.getData(params, Constans.REQUEST_HOMEGETVILLAGEBYNAME_URL,
				"getTotalvillage", "POST");
	}

	private void fillDatas() {
		// A new adapter for each response, so results from a later search fully replace earlier
		// ones.
		adapter = new VillageSeekAdapter(this, seekData);
		villageSeekListview.setAdapter(adapter);
	}

	private void initView() {
		seekBt = (TextView) findViewById(R.id.village_seek_bt);
		seekBt.setOnClickListener(this);
		seekEdit = (EditText) findViewById(R.id.seek_edittext);
		villageSeekListview = (ListView) findViewById(R.id.village_seek_listview);
		villageSeekListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter from the most recent fillDatas supplies the bean; its id is the only
				// value handed on.
				VillageSeekBean bean = (VillageSeekBean) adapter
						.getItem(position);
				Intent intent = new Intent(VillageSelectAvtivity.this,
						VillagePartitionActivity.class);
				intent.putExtra("village_id", bean.id);
				startActivity(intent);
			}
		});
		// The watcher is a field initialised with the instance before onCreate runs, so it already
		// exists when it is attached here.
		seekEdit.addTextChangedListener(textWatcher);
	}

	private void initData() {
		titleView.setText("选择小区");
		btnLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.village_seek_bt:
			seekDoce = seekEdit.getText().toString();
			getTotalVillage(seekDoce);
			break;
		}
	}

	/**
	 * 小区输入监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the box itself rather than s. Only an emptied box triggers a request, so
			// typing alone never searches. For example, deleting the last character of "ab"
			// reloads with an empty name, while typing "a" does nothing until the button is
			// tapped.
			String string = seekEdit.getText().toString();
			if ("".equals(string)) {
				getTotalVillage("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
