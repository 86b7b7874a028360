/*
 * Lets the user name a residential compound and place it either at the device location or at a
 * point long-pressed on the map, then posts the name, shown address, coordinates and district to
 * the server. Location fixes arrive every two seconds and fill geoLat1, geoLng1 and currDistrict.
 * A long press fills geoLat2 and geoLng2 and starts a reverse-geocode whose result fills
 * selectDistrict and the address text. The isCurr flag, switched by long presses and by tapping
 * either marker, decides which set the submit button sends. On success the new village either
 * becomes the app's current one and the app restarts at the main tab, or its id and name go back
 * to the caller.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMapLongClickListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图小区
 * 
 */
public class MapVillageActivity extends TopActivity implements
		OnClickListener, OnMarkerClickListener, OnMapLoadedListener,
		AMapLocationListener, OnGeocodeSearchListener {
	private MapView mapView;
	private Bundle locBundle;
	private AMap aMap;
	private TextView mapGo;
	private TextView addrTV;
	private GeocodeSearch geocoderSearch;
	private LatLonPoint latLonPoint;
	/**
	 * Marker for the long-pressed point, created once and moved by each reverse-geocode result.
	 */
	private Marker regeoMarker;
	/**
	 * Marker for the device location; each fix adds a new marker and this field keeps only the
	 * latest.
	 */
	private Marker marker2;
	public AMapLocationClient mLocationClient;
	public AMapLocationClientOption mLocationOption;
	/**
	 * Last address text for each source, used to restore the address label when a marker is
	 * tapped; currString stays null until the first fix.
	 */
	private String selectString, currString;
	private EditText editText;
	private Double geoLat1, geoLng1, geoLat2, geoLng2;
	/**
	 * True while the device location is the chosen point, false after a long press; starts true in
	 * onCreate.
	 */
	private boolean isCurr;
	private String from;
	private String currDistrict, selectDistrict;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCurr = true;
		mLocationClient = null;
		mLocationOption = null;
		addView(View.inflate(this, R.layout.map_village, null));
		ActivityManagerUtil.getInstance().addActivity(MapVillageActivity.this);
		// initView must run first because it finds the map view that initMapView uses, and the map
		// must exist before location starts, since fixes draw on it.
		initView();
		initMapView(savedInstanceState);
		initLocation();
		initData();
	}

	private void initData() {
		// Decides the outcome in addVillage's success callback; a missing sfrom extra leaves it
		// null and makes that callback's equals call throw.
		from = getIntent().getExtras().getString("sfrom");
	}

	private void initLocation() {
		mLocationClient = new AMapLocationClient(this.getApplicationContext());
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		mLocationClient.setLocationListener(this);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(false);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		// Non-once mode with a 2000 ms interval gives continuous fixes, each handled by
		// onLocationChanged; mock locations are refused.
		mLocationOption.setInterval(2000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	private void initMapView(Bundle bundle) {
		mapView.onCreate(bundle);
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMarkerClickListener(this);
			regeoMarker = aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icon_gcoding)));
		}
		aMap.setOnMapLongClickListener(new OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng latng) {
				if (!ViewClickFilter.filter()) {
					// A long press switches to the picked point at once, but the label and
					// district update only when the reverse-geocode answer arrives.
					isCurr = false;
					geoLat2 = latng.latitude;
					geoLng2 = latng.longitude;
					latLonPoint = Utils.convertToLatLonPoint(latng);
					getAddress(latLonPoint);
				}
			}
		});
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	public void getAddress(final LatLonPoint latLonPoint) {
		// Reverse-geocodes within radius 200 in the AMAP coordinate system. The answer comes
		// asynchronously to onRegeocodeSearched, which reads the latLonPoint field, so a later
		// long press made before it returns moves the marker to the newer point.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	private void addMarkersToMap(LatLng latlng) {
		final MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latlng);
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding));
		marker2 = aMap.addMarker(markerOption);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Tapping the latest location marker switches back to the device fix and its address, and
		// tapping the picked marker switches to the long-pressed point; older location markers
		// match neither field and change nothing. Returning false leaves the click unconsumed.
		if (marker.equals(marker2)) {
			if (aMap != null) {
				addrTV.setText(currString);
				isCurr = true;
			}
		}
		if (marker.equals(regeoMarker)) {
			if (aMap != null) {
				addrTV.setText(selectString);
				isCurr = false;
			}
		}

		return false;
	}

	private void initView() {
		titleView.setText("找小区");
		btnLeft.setOnClickListener(this);
		mapGo = (TextView) findViewById(R.id.map_go);
		mapGo.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.mapview);
		addrTV = (TextView) findViewById(R.id.map_addr_tv);
		editText = (EditText) findViewById(R.id.map_village_name_et);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		if (mLocationClient != null) {
			mLocationClient.startLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
		// Location updates stop here. onResume starts them again.
		stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		stopLocation();
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	private void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}

	private void addVillage(final String name, String address, Double lng,
			Double lat, String contry) {
		// Coordinates go as text via String.valueOf, so a Double that is still null because no fix
		// has arrived is sent as "null".
		AjaxParams params = new AjaxParams();
		params.put("villageName", name);
		params.put("address", address);
		params.put("lng", String.valueOf(lng));
		params.put("lat", String.valueOf(lat));

		params.put("county", contry);
		Logger.e("viname:" + name);
		Logger.e("address:" + address);
		Logger.e("lng:" + lng);
		Logger.e("lat:" + lat);
		Logger.e("county:" + contry);
		PostParamsUtil util = new PostParamsUtil(MapVillageActivity.this);
		util.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					// getString throws when the reply has no id, which the catch only logs,
					// leaving the page open.
					String id = obj.getString("id");
					if (!from.equals("other")) {
						// Makes the new village current, opens the main tab, then calls
						// ActivityManagerUtil's exit; this activity registered itself there in
						// onCreate.
						appContext.setVillage(name, id, "");
						final Intent intent = new Intent(
								MapVillageActivity.this, MainTabActivity.class);
						startActivity(intent);
						ActivityManagerUtil.getInstance().exit();
					} else {
						final Intent intent = new Intent();
						intent.putExtra("vid", id);
						intent.putExtra("vname", editText.getText().toString());
						// -1 is Activity.RESULT_OK; vname is read from the edit text again at
						// reply time.
						setResult(-1, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		util.getData(params, Constans.REQUEST_ADDVILLAGE_URL, "ADDVILLAGE:",
				"POST");

	}

	@Override
	public void onClick(View view) {
		if (!ViewClickFilter.filter()) {
			switch (view.getId()) {
			case R.id.title_btn_left:
				finish();
				break;

			case R.id.map_go:
				if (editText.getText().toString().length() == 0) {
					showToast("请输入小区名称");
					break;
				}
				// The address sent is whatever the label shows, which follows the chosen source
				// except while a reverse-geocode is still pending.
				if (isCurr == true) {
					addVillage(editText.getText().toString(), addrTV.getText()
							.toString(), geoLng1, geoLat1, currDistrict);
				} else {
					addVillage(editText.getText().toString(), addrTV.getText()
							.toString(), geoLng2, geoLat2, selectDistrict);
				}

				break;
			}
		}
	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			geoLat1 = aMapLocation.getLatitude();
			geoLng1 = aMapLocation.getLongitude();
			currDistrict = aMapLocation.getDistrict();
			LatLng startLatLng = new LatLng(geoLat1, geoLng1);
			addMarkersToMap(startLatLng);
			// The camera centres at zoom 18 on the first fix only, so later fixes keep the user's
			// view. The shown address follows the fixes only while the device location is picked.
			if (currString == null) {
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(startLatLng));
				aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
			}
			if (isCurr) {
				addrTV.setText(aMapLocation.getAddress());
			}
			currString = aMapLocation.getAddress();

		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Code 0 with a formatted address moves the picked marker and the camera (zoom 18) to
		// latLonPoint and shows the address with 附近 appended. Codes 27 and 32 show the network and
		// key error strings, and any other code is appended to the generic error text.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress() + "附近";
				selectDistrict = result.getRegeocodeAddress().getDistrict();
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						Utils.convertToLatLng(latLonPoint), 18));
				regeoMarker.setPosition(Utils.convertToLatLng(latLonPoint));
				LatLng endLatLng = new LatLng(latLonPoint.getLatitude(),
						latLonPoint.getLongitude());

				addrTV.setText(addressName);
				selectString = addressName;
			} else {
				showToast(R.string.no_result);
			}
		} else if (rCode == 27) {
			showToast(R.string.error_network);
		} else if (rCode == 32) {
			showToast(R.string.error_key);
		} else {
			showToast(getString(R.string.error_other) + rCode);
		}

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}
}
