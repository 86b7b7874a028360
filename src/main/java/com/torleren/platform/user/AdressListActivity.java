/*
 * Lets the user pick a village near the current location and hands its id and name back to the
 * caller. onCreate starts a location client; the first successful fix stops it and posts the
 * longitude and latitude to the villages endpoint. The JSON array in the reply is parsed with Gson
 * and shown through a new MyVillageAdapter. Tapping a row below the header returns that village
 * with RESULT_OK and finishes, and onDestroy stops and releases the client.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.MyVillageAdapter;
import com.torleren.platform.user.bean.Myvillage;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class AdressListActivity extends TopActivity implements
		View.OnClickListener, AMap.OnCameraChangeListener {
	private ListView mListView;

	private MyVillageAdapter myVillageAdapter;
	private int pos;
	public static final int REPAIR_ADDR = 0x01;
	List<Myvillage> mlist;
	private AMapLocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared loading view is added before the list layout; the request callbacks show it
		// on start and hide it on either outcome.
		addView(loadingView);
		addView(View.inflate(this, R.layout.address_list, null));
		initView();
		// The list shows the villages near the device's first location fix.
		locationClient = new AMapLocationClient(getApplicationContext());
		// Error code 0 marks a usable fix; failed or null updates are ignored, and the client
		// keeps running until a fix succeeds or the screen is destroyed.
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				if (location != null && location.getErrorCode() == 0) {
					locationClient.stopLocation();
					getVillageList(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
				}
			}
		});
		locationClient.startLocation();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// stopLocation runs before onDestroy so that location updates end first; the field is then
		// cleared.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroy();
	}
	
	private void getVillageList(String lng,String lat){
		// mlist is reset here and replaced by the parsed list once the reply arrives.
		mlist = new ArrayList<Myvillage>();
		
		AjaxParams params = new AjaxParams();
		params.put("lng", lng);
		params.put("lat", lat);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String responseString) {
				loadingView.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart() {
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String responseString)  {
				Logger.e("json:"+responseString);
				// The response body must be a JSON array of village objects; Gson maps it into the
				// list through the TypeToken, and a fresh adapter replaces any earlier one.
				mlist=new Gson().fromJson(responseString, new TypeToken<ArrayList<Myvillage>>() {}.getType());
				fillData(mlist);
			}

			@Override
			public void onCodeFail(String responseString) {
				
			}
		});
		util.getData(params, Constans.REQUEST_GETVILLAGESBYXY_URL, "getMyvillageList", "POST");
	}

	private void fillData(List<Myvillage> list) {
		myVillageAdapter = new MyVillageAdapter(this, list);
		mListView.setAdapter(myVillageAdapter);
	}

	private void initView() {
		btnLeft.setOnClickListener(this);
		titleView.setText("选择小区");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.addresslist_lv);
		mListView.addHeaderView(View.inflate(this, R.layout.header_new, null));
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!ViewClickFilter.filter()) {
					// position 0 is the list header
					if (position > 0) {
						// Subtracting one maps list positions to adapter indexes; for example,
						// tapping position 3 returns adapter item 2.
						Myvillage vil = (Myvillage) myVillageAdapter.getItem(position - 1);
						Intent intent = new Intent();
						intent.putExtra("vid", vil.id);
						intent.putExtra("vname", vil.name);
						setResult(RESULT_OK, intent);
						finish();

					}
					
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both camera callbacks are required by AMap.OnCameraChangeListener and do nothing here.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}

}
