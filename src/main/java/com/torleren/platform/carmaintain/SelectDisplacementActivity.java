/*
 * Lets the user pick an engine displacement for the model chosen on SelectModelActivity, then
 * registers the car on the server and moves to SelectSpareActivity. initData reads the typeUp,
 * carName and carType extras and loads the displacement list for typeUp through PostParamsUtil. A
 * tap on a row sends the car name, model, chosen volume and volume id to addCar. The success
 * response from addCar supplies the new car's id and fields for the next screen.
 */
package com.torleren.platform.carmaintain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.carmaintain.adapter.SelectDisplacementAdapter;
import com.torleren.platform.carmaintain.bean.Displacement;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDisplacementActivity extends TopActivity implements View.OnClickListener {

	private ListView mListView;
	private List<Displacement> lists;
	private SelectDisplacementAdapter displacementAdapter;
	private String typeUp;
	private String carName;
	private String carType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared loading view is added before the layout; the list request callbacks show it
		// on start and hide it on success or failure.
		addView(loadingView);
		addView(View.inflate(this, R.layout.activity_select_displacement, null));
		// initView must run first, because initData starts the request whose success callback sets
		// the adapter on mListView.
		initView();
		initData();

	}

	private void initData() {
		ActivityManagerUtil.getInstance().addActivity(this);
		titleView.setText("选择排量");
		btnLeft.setOnClickListener(this);
		// The launching Intent must carry extras, as getExtras() is dereferenced directly;
		// SelectModelActivity supplies all three keys.
		typeUp = getIntent().getExtras().getString("typeUp");
		carName = getIntent().getExtras().getString("carName");
		carType = getIntent().getExtras().getString("carType");
		Logger.e("typeUp:" + typeUp);
		getDisplacementList(typeUp);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.select_displacement_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Displacement displacement = (Displacement) displacementAdapter.getItem(position);
				// volume and id come straight from the Displacement bean that the adapter returns
				// for this row.
				addCar(carName, carType, displacement.volume, displacement.id);

			}
		});
	}

	private void getDisplacementList(String carUp) {
		lists = new ArrayList<Displacement>();
		AjaxParams params = new AjaxParams();
		params.put("typeUp", carUp);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				loadingView.setVisibility(View.VISIBLE);

			}

			@Override
			public void onSuccess(String t) {
				loadingView.setVisibility(View.GONE);

			}

			@Override
			public void onFalure() {
				loadingView.setVisibility(View.GONE);

			}

			@Override
			public void onCodeSuccess(String t) {
				Logger.e("json:" + t);
				// The TypeToken subclass keeps the generic type ArrayList<Displacement>, so Gson
				// builds Displacement objects rather than maps; t is expected to be a JSON array.
				lists = new Gson().fromJson(t, new TypeToken<ArrayList<Displacement>>() {
				}.getType());
				displacementAdapter = new SelectDisplacementAdapter(SelectDisplacementActivity.this, lists);
				mListView.setAdapter(displacementAdapter);
			}

			@Override
			public void onCodeFail(String t) {

			}
		});
		util.getData(params, Constans.REQUEST_GETCARDISPLACEMENT_URL, "getDisplaceMentList:", "POST");
	}

	private void addCar(String carName, String type, String carVol, final String volid) {
		AjaxParams param = new AjaxParams();
		// customerId is the user id from appContext; the other fields repeat what the previous
		// screens chose.
		param.put("customerId", appContext.getUid());
		param.put("carName", carName);
		param.put("carType", type);
		param.put("carVol", carVol);
		param.put("volId", volid);

		Logger.e("id:" + appContext.getUid());
		Logger.e("carName:" + carName);
		Logger.e("carType:" + type);
		Logger.e("carVol:" + carVol);
		PostParamsUtil util = new PostParamsUtil(SelectDisplacementActivity.this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String t) {
				
			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String t) {
				showToast("添加车辆成功");
				try {
					// Fields are read with optString, so a missing field becomes an empty string
					// instead of throwing; only a body that is not a JSON object reaches the
					// catch.
					JSONObject obj = new JSONObject(t);
					String carid=obj.optString("id","");
					String coaName=obj.optString("car_name","");
					String car_type=obj.optString("car_type","");
					String car_vol=obj.optString("car_vol","");
					Intent intent = new Intent(SelectDisplacementActivity.this, SelectSpareActivity.class);
					// volid is the id passed into addCar, not a value taken from the response.
					intent.putExtra("volumeId", volid);  
					intent.putExtra("carId", carid);  
					intent.putExtra("coaName", coaName);
					intent.putExtra("car_type", car_type);
					intent.putExtra("car_vol", car_vol);
					startActivity(intent);
					// The next screen is started before ActivityManagerUtil's exit() is called;
					// each selection screen registered itself with that manager in its initData.
					ActivityManagerUtil.getInstance().exit();
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}

			@Override
			public void onCodeFail(String t) {
				
			}
		});
		util.getData(param, Constans.REQUEST_ADDCAR_URL, "ADDCAR:", "POST");
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		default:
			break;
		}
	}

}
