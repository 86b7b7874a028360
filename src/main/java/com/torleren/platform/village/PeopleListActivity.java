/*
 * Lists the people registered to one doorplate and lets the user add a person or resubmit one
 * whose audit failed. The doorplate id arrives as the "doorplateId" extra, and getData posts it
 * with the logged-in user's id. The reply decides whether the add button appears and fills the
 * list. Tapping a row with audit status "2" or "3" fetches the failure reason and shows it in a
 * dialog, whose confirm button opens VillageIdentityActivity. Before each such launch the static
 * HOUSEID and HOUSE_YTPE are set, so the next screens can read them without intent extras.
 */
package com.torleren.platform.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.bean.PeopleCenter;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.village.adapter.PeopleListAdapter;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleListActivity extends TopActivity implements View.OnClickListener {

	private ListView peopleCenterList;
	private List<PeopleCenter> data;
	private PeopleListAdapter adapter;
	/**
	 * Room id for every request here. It is set once from the launching intent and reused by both
	 * requests and by both launches of VillageIdentityActivity.
	 */
	private String doorplateId;
	/**
	 * Shared across activities: it holds the house of the person being resubmitted, or is empty
	 * when a new person is added.
	 */
	public static String HOUSEID = "";

	/**
	 * Set to "1" before every launch from this screen; VerifyShareActivity reads it to decide
	 * whether going back returns here.
	 */
	public static String HOUSE_YTPE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_people_center_layout, null);
		addView(view);
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("人员列表");
		btnLeft.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// getExtras() is used without a null check whenever an intent exists, and the list
			// request waits until doorplateId has been set.
			doorplateId = bundle.getString("doorplateId");
			getData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so a first launch requests the list twice; on later
		// returns to this screen it reloads the list.
		getData();
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("roomId", doorplateId);
		params.put("customerId", appContext.getUid());
		Logger.e("doorplateId=====" + doorplateId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String strResult) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String strResult) throws JSONException {
				if (data != null) {
					data.clear();
				}
				JSONObject json = new JSONObject(strResult);
				String isadd = json.getString("isAdd");
				// The server's isAdd flag decides whether this user may add people; any value
				// other than "1" hides the button.
				if ("1".equals(isadd)) {
					btnRight2.setVisibility(View.VISIBLE);
					btnRight2.setText("添加人员");
					btnRight2.setOnClickListener(PeopleListActivity.this);
				} else {
					btnRight2.setVisibility(View.GONE);
				}
				JSONArray cusArray = json.getJSONArray("customerList");
				// Each reply builds a fresh list and, through filldata, a fresh adapter, rather
				// than updating the old ones.
				data = new Gson().fromJson(cusArray.toString(), new TypeToken<ArrayList<PeopleCenter>>() {
				}.getType());
				if (data != null) {
					filldata();
				}
			}

			@Override
			public void onCodeFail(String strResult) {
			}
		});
		util.getData(params, Constans.REQUEST_DOORGETHOUSEUSERINFO_URL, "peoplecenter:", "POST");
	}

	private void filldata() {
		adapter = new PeopleListAdapter(PeopleListActivity.this, data);
		peopleCenterList.setAdapter(adapter);
	}

	private void initView() {
		peopleCenterList = (ListView) findViewById(R.id.people_center_list);
		peopleCenterList.addHeaderView(View.inflate(this, R.layout.header_new, null));
		peopleCenterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header added in initView; subtract one to skip it.
				if (position == 0) {
					return;
				}
				PeopleCenter bean = (com.torleren.platform.user.bean.PeopleCenter) adapter.getItem(position - 1);
				// Only failed audits open the reason dialog. The row's own id becomes the
				// customerId of that request, and its houseId is carried along for the confirm
				// button.
				if ("2".equals(bean.audit_status) || "3".equals(bean.audit_status)) {
					// 查看失败原因
					String houseId = bean.houseId;
					queryFailDoorAduitDesc(bean.id,houseId);
				}
			}
		});

	}

	private void queryFailDoorAduitDesc(final String uid,final String houseId) {
		AjaxParams params = new AjaxParams();
		params.put("doorplateId", doorplateId);
		// customerId here is the tapped person's id, unlike getData, which sends the logged-in
		// user's id.
		params.put("customerId", uid);

		Logger.e("door" + doorplateId);
		Logger.e("uid" + uid);

		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String strResult) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String strResult) throws JSONException {
				JSONObject json = new JSONObject(strResult);
				String desc = json.getString("AduitDesc");
				// The reply can arrive after the user has left, and a dialog cannot be shown on an
				// activity that is finishing.
				if (!isFinishing()) {
					showLoserDialog(desc,uid,houseId);
				}
			}

			@Override
			public void onCodeFail(String strResult) {
			}
		});
		util.getData(params, Constans.REQUEST_DOORQUERYADUITDESC_URL, "queryFailDoorAduitDesc", "POST");
	}

	private void showLoserDialog(String desc, final String uid, final String houseId) {
		final MyDialog dialog = new MyDialog(this, R.style.mydialog, R.layout.audit_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView content = (TextView) dialog.findViewById(R.id.version_content);
		content.setText(desc);

		TextView loserOk = (TextView) dialog.findViewById(R.id.loser_ok);
		TextView loserCancel = (TextView) dialog.findViewById(R.id.loser_cancel);

		loserOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PeopleListActivity.this, VillageIdentityActivity.class);
				intent.putExtra("from", "2");
				intent.putExtra("doorId", doorplateId);
				intent.putExtra("uid", uid);
				// The statics are set before startActivity so the started screen finds them.
				// "from" is "2" here, while the add button sends "1" and clears HOUSEID.
				HOUSEID = houseId;
				HOUSE_YTPE = "1";
				startActivity(intent);
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		loserCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only when ViewClickFilter.filter() returns false.
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right3:
				Intent intent = new Intent(this, VillageIdentityActivity.class);
				HOUSEID = "";
				HOUSE_YTPE = "1";
				intent.putExtra("from", "1");
				intent.putExtra("doorId", doorplateId);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

}
