/*
 * Lists the members registered under one doorplate and lets the user approve or remove them, or
 * reopen a member whose audit failed. getData posts the doorplate and current user, and on a
 * code-success response it shows or hides the add button from isAdd, parses customerList into data
 * and rebuilds the adapter through filldata. Swipe buttons in the adapter post messages to
 * accessHandler or deleteHandler. Each handler records the tapped entry in bean and a mode in
 * from, then calls operateAddById, whose success reloads the list through getData. Tapping an
 * entry with audit_status "2" or "3" fetches its audit description and shows a dialog that can
 * open VillageIdentityActivity.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.PeopleCenterAdapter;
import com.torleren.platform.user.bean.PeopleCenter;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.village.VillageIdentityActivity;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.SwipeListView;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门牌号下的所有的成员
 * 
 */
public class PeopleCenterActivity extends TopActivity implements View.OnClickListener {

	/**
	 * HOUSEID and HOUSE_YTPE are public static, so the values written in showLoserDialog and
	 * onClick outlive this activity instance and can be read from any class.
	 */
	public static String HOUSEID = "";
	public static String HOUSE_YTPE = "";
	private SwipeListView peopleCenterList;
	private ProgressBar progressBar;
	private PeopleCenterAdapter adapter;

	/**
	 * Stays null until the first successful getData response, and each later response replaces it
	 * with a newly parsed list.
	 */
	private List<PeopleCenter> data;
	/**
	 * The entry picked by the last swipe handler; operateAddById reads its houseId, so a handler
	 * must assign it before that call.
	 */
	private PeopleCenter bean;
	/**
	 * Holds "access" or "delete", written by the handler just before the request; operateAddById's
	 * success callback checks it to decide whether to show a toast.
	 */
	private String from = "";
	/**
	 * Read from the launching intent; sent as roomId by getData, as doorplateId by
	 * queryFailDoorAduitDesc, and as the doorId extra to VillageIdentityActivity.
	 */
	private String doorplateId;
	
	private String house_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView looks views up with findViewById, so the inflated layout has to be added before
		// it runs.
		addView(View.inflate(this, R.layout.activity_people_center_layout, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("人员列表");
		btnLeft.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			doorplateId = intent.getExtras().getString("doorplateId");
		}
		// On a fresh launch data is still null here, so the list is filled only when getData's
		// response arrives.
		if (data != null){
			filldata();
		}
		
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume always follows onCreate, so besides each return to the foreground, a fresh
		// launch also triggers this request right after initData's own call.
		getData();
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("roomId",doorplateId);
		params.put("customerId", appContext.getUid());
		Logger.e("doorplateId====="+doorplateId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				// The loading bar is shown in onStart and hidden in both onSuccess and onFalure,
				// so it clears whether or not the request succeeds.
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
			public void onCodeSuccess(String json) throws JSONException {
				if (null != data) {
					data.clear();
				}
				// getString and getJSONArray throw JSONException when a key is absent, so a
				// response without isAdd or customerList stops here before the list is rebuilt.
				JSONObject obj = new JSONObject(json);
				String isadd = obj.getString("isAdd");
				// Only the exact string "1" shows the add button and routes its clicks to this
				// activity's onClick; any other value hides it.
				if ("1".equals(isadd)) {
					btnRight2.setVisibility(View.VISIBLE);
					btnRight2.setText("添加人员");
					btnRight2.setOnClickListener(PeopleCenterActivity.this);
				}else {
					btnRight2.setVisibility(View.GONE);
				}
				JSONArray cusArray = obj.getJSONArray("customerList");
				// The anonymous TypeToken subclass keeps the generic ArrayList<PeopleCenter> type
				// for Gson; an empty customerList yields an empty list, which still reaches
				// filldata and shows an empty list.
				data = new Gson().fromJson(cusArray.toString(),
						new TypeToken<ArrayList<PeopleCenter>>() {
						}.getType());
			if (data != null) {
				filldata();
			}
			}
			
			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(params, Constans.REQUEST_DOORGETHOUSEUSERINFO_URL, "peoplecenter:", "POST");
	}
	
	/**
	 * Sends type and the tapped member's houseId (bean, set by the handler just before); id is only
	 * logged. Type "1" comes from accessHandler and "2" from deleteHandler.
	 */
	private void operateAddById(final String type,String id){
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("houseId",bean.houseId);
		Logger.e("type"+type);
		Logger.e("id"+id);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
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
			public void onCodeSuccess(String json) throws JSONException {
				// Both modes reload the list afterwards; only an approval shows the confirmation
				// toast.
				if (from.equals("access")) {
					showToast("已通过审核");
				}
				if (from.equals("delete")) {
				}
				getData();
			}
			
			@Override
			public void onCodeFail(String json) {
			}
		});
		// The same URL and tag serve both approval (type "1") and removal (type "2").
		util.getData(params, Constans.REQUEST_DOORDATAUSER_URL, "delete:", "POST");
	}

	/**
	 * msg.arg1 is used directly as the adapter index, with no header offset, unlike onItemClick.
	 */
	Handler deleteHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			from = "delete";
			bean = (PeopleCenter) adapter.getItem(msg.arg1);
			if (bean != null) {
				operateAddById("2", bean.id);
			}
		};
	};
	
	Handler accessHandler = new Handler(){
		public void handleMessage(Message msg) {
			from = "access";
			bean = (PeopleCenter) adapter.getItem(msg.arg1);
			if (bean != null) {
				operateAddById("1", bean.id);
			}
		};
	};
	
//=====横向滑动布局点击通过或删除 纵向滑动的处理============================
	Handler oritionHandler = new Handler() {
		// Switches the SwipeListView out of horizontal mode when the adapter posts to this
		// handler.
		public void handleMessage(android.os.Message msg) {
			peopleCenterList.setmIsHorizontal(false);
		};
	};

	private void filldata() {
		// Called after every successful load, so a new adapter is built each time with the current
		// data, the list's right-view width, the three handlers and the list itself.
		adapter = new PeopleCenterAdapter(this,
				peopleCenterList.getRightViewWidth(), data, deleteHandler,
				accessHandler, peopleCenterList, oritionHandler);
		peopleCenterList.setAdapter(adapter);
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		peopleCenterList = (SwipeListView) findViewById(R.id.people_center_list);
		// The header occupies list position 0, so every row position is one higher than its
		// adapter index.
		peopleCenterList.addHeaderView(View.inflate(this, R.layout.header_new, null));
		peopleCenterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps on the header; for example position 3 maps to adapter item 2.
				if (adapter == null || position < 1) {
					return;
				}
				PeopleCenter bean = (PeopleCenter) adapter.getItem(position - 1);
				// 审核失败，点击进入修改界面
				if ("2".equals(bean.audit_status) || "3".equals(bean.audit_status)) {
					// Entries with any other audit_status ignore the tap; houseId is kept so the
					// dialog can later store it in HOUSEID.
					String houseId = bean.houseId;
					house_id = bean.houseId;
					queryFailDoorAduitDesc(bean.id,houseId);
				}
			}
		});
	}
	
	/**
	 * Sends the doorplate and the tapped member's id, and reads AduitDesc from the response to
	 * fill the dialog.
	 */
	private void  queryFailDoorAduitDesc(final String uid,final String houseId){
		AjaxParams params = new AjaxParams();
		params.put("doorplateId", doorplateId);
		params.put("customerId", uid);
		Logger.e("door"+doorplateId);
		Logger.e("uid"+uid);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String json) {
			}
			
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject jsonObj = new JSONObject(json);
				String aduitDesc = jsonObj.getString("AduitDesc");
				// The response arrives asynchronously, so the dialog is shown only while the
				// activity is not finishing.
				if (!PeopleCenterActivity.this.isFinishing()) {
					showLoserDialog(aduitDesc, uid,houseId);
				}
				
			}
			
			@Override
			public void onCodeFail(String json) {
			}
			
			@Override
			public void onFalure() {
			}
		});
		util.getData(params, Constans.REQUEST_DOORQUERYADUITDESC_URL, "queryFailDoorAduitDesc", "POST");
	}

	/**
	 * The OK button opens VillageIdentityActivity for the failed member, and cancel or a touch
	 * outside dismisses the dialog.
	 */
	private void showLoserDialog(String desc,final String uid,final String houseId) {
		final MyDialog loserDialog = new MyDialog(this, R.style.mydialog,
				R.layout.audit_dialog);
		loserDialog.setCanceledOnTouchOutside(true);
		loserDialog.show();
		TextView content = (TextView) loserDialog
				.findViewById(R.id.version_content);
		content.setText(desc);
		TextView loserOk = (TextView) loserDialog.findViewById(R.id.loser_ok);
		TextView loserCancel = (TextView) loserDialog.findViewById(R.id.loser_cancel);
		
		loserOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PeopleCenterActivity.this,VillageIdentityActivity.class);
				// from "2" opens the identity screen for an existing member (uid is passed), while
				// onClick uses "1" to add one.
				intent.putExtra("from", "2");
				intent.putExtra("doorId", doorplateId);
				intent.putExtra("uid", uid);
				// The static fields are written before startActivity so they hold this member's
				// house when the next screen starts.
				HOUSEID = houseId;
				HOUSE_YTPE = "1";
				startActivity(intent);
				if (loserDialog != null && loserDialog.isShowing()) {
					loserDialog.dismiss();
				}
			}
		});
		loserCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loserDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// When ViewClickFilter.filter() returns true the click is dropped.
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		// Starts the add flow with from "1" and no uid; HOUSE_YTPE is set to "1" while HOUSEID
		// keeps whatever value it last held.
		case R.id.title_btn_right3: {
			Intent intent = new Intent(this, VillageIdentityActivity.class);
			HOUSE_YTPE = "1";
			intent.putExtra("from", "1");
			intent.putExtra("doorId", doorplateId);
			startActivity(intent);
			break;
		}

		default:
			break;
		}
	}

}
