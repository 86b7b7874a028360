/*
 * Lets the user pick one of their residential communities. The list is fetched for
 * appContext.getUid() and shown through SecAddressAdapter. Tapping a row marks it in the adapter,
 * returns its village id and combined address as a RESULT_OK intent, and finishes. Callers
 * therefore read the choice in onActivityResult.
 */
package com.torleren.platform.realtymanagement.security;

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
import com.torleren.platform.realtymanagement.security.adapter.SecAddressAdapter;
import com.torleren.platform.realtymanagement.security.bean.SecAddressBean;
import com.torleren.platform.utils.PostParamsUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

	public class SecurityAddressActivity extends TopActivity {

		private SecAddressBean bean;
		private List<SecAddressBean> data;
		private ListView securityListview;
		private SecAddressAdapter adapter;
		public static SetAddressListener setAddressListener;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addView(View.inflate(this, R.layout.security_address_layout, null));
			initView();
			initData();
			getVillageList();
		}
		/**
		 * Posts the user id to the village-list endpoint. Only onCodeSuccess acts: it parses the
		 * "villageList" array and builds the adapter. Failures leave the list empty.
		 */
		private void getVillageList() {
			AjaxParams params = new AjaxParams();
			params.put("customerId", appContext.getUid());
			PostParamsUtil postUtil = new PostParamsUtil(this);
			postUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess(String result) {
					
				}
				
				@Override
				public void onFalure() {
				}
				
				@Override
				public void onCodeSuccess(String json) throws JSONException {
					JSONObject object = new JSONObject(json);
					// getJSONArray throws JSONException when "villageList" is missing; the list is
					// then never filled.
					JSONArray jsonArray = object.getJSONArray("villageList");
					data = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<SecAddressBean>>(){}.getType());
					if (data != null) {
						fillData();
					}
				}
				
				@Override
				public void onCodeFail(String json) {
					
				}
			});
			postUtil.getData(params, Constans.REQUEST_GETVILLAGELIST_URL, "getvillagelist", "POST");
		}
		
		private void fillData(){
			adapter = new SecAddressAdapter(this, data);
			securityListview.setAdapter(adapter);
		}
		
		private void initData() {
			titleView.setText("我的小区");
			btnLeft.setOnClickListener(this);
		}

		private void initView() {
			securityListview = (ListView) findViewById(R.id.security_address_listview);
			securityListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The checked position is set and the adapter redrawn so the tapped row
					// appears selected before the screen closes.
					adapter.setChickPos(position);
					adapter.notifyDataSetChanged();
					// adapter is non-null here because rows exist only after fillData has attached
					// it.
					bean = (SecAddressBean) adapter.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("villageId", bean.village_id);
					// The name and address are joined with no separator. For example, "Garden" +
					// "Block 3" becomes "GardenBlock 3".
					intent.putExtra("address", bean.village_name + bean.address);
					// RESULT_OK plus these two extras is the whole result contract; finishing
					// delivers it to the caller.
					setResult(RESULT_OK, intent);
					finish();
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

		/**
		 * A callback shape for receiving a chosen address and village id, exposed through the
		 * static setAddressListener field.
		 */
		public interface SetAddressListener{
			public void setAddress(String address);
			public void getVillageId(String VillageId);
		}
	}
