/*
 * Lists the user's houses, fetched from the server on every resume, and acts on a tapped entry. A
 * tap on an entry with audit status "1" posts that house as the default; on a code success the
 * village id is stored in appContext and the screen closes. A tap on status "2" or "3" fetches
 * that doorplate's audit description and shows it in a dialog whose confirm button opens
 * VillageSelectAvtivity. An empty list shows a placeholder layout plus a dialog offering the same
 * selector. The static HOUSE_ID is set before the selector opens: to the failed house's id from
 * the audit dialog, or to empty from the title button or empty-list dialog.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.MyLifeAddressAdapter;
import com.torleren.platform.user.bean.MyLifeAddress;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.village.VillageSelectAvtivity;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLifeAddressActivity extends TopActivity implements View.OnClickListener {
	/**
	 * Static, so one value is shared by every instance and outlives this activity; it holds the id
	 * of the house whose failed audit was last tapped, or an empty string when a new house is
	 * started.
	 */
	public static String HOUSE_ID = "";
	private ProgressBar userLifeBar;
	private ListView myLifeListview;
	/**
	 * Header view added to the list in initViwe; fillData shows it when there are houses and hides
	 * it otherwise.
	 */
	private View view;

	private LinearLayout lifeAddressLayout;
	private List<MyLifeAddress> lifedata;
	MyLifeAddressAdapter adapter;
	/**
	 * Id of the last tapped entry with status "1", the one posted as the default.
	 */
	private String houseId;
	private String isdefault;
	MyDialog loserDialog;
	MyDialog villageDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_user_life_manage, null));
		// initViwe must run after addView, because its findViewById calls need the inflated layout
		// to be in place.
		initViwe();
		initData();

	}

	private void initData() {
		titleView.setText("我的小区");
		lifedata = new ArrayList<MyLifeAddress>();
		btnLeft.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list each time the user returns from
		// another screen, such as the village selector started from this one.
		getData();
	}

	/**
	 * Switches between the list and the empty placeholder, then builds a new adapter over the
	 * given list on every call; the click listener reads items through this adapter.
	 */
	private void fillData(List<MyLifeAddress> lifedata) {
		Logger.e("size=======" + lifedata.size());
		if (lifedata.size() > 0) {
			lifeAddressLayout.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		} else {
			// onResume can reach this branch again on every return, so a dialog left from an
			// earlier empty result is closed first rather than stacking a second one.
			if (villageDialog != null && villageDialog.isShowing()) {
				villageDialog.dismiss();
			}
			// No dialog is shown once the activity is finishing, since it has no live window to
			// show it on.
			if (!isFinishing()) {
				showVillageDialog();
			}
			view.setVisibility(View.GONE);
			lifeAddressLayout.setVisibility(View.VISIBLE);
		}
		adapter = new MyLifeAddressAdapter(this, lifedata);
		myLifeListview.setAdapter(adapter);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		AjaxParams param = new AjaxParams();
		param.put("customerId", appContext.getUid());
		// "0" here and "1" in the member management screen select different house lists from the
		// same URL.
		param.put("isMember", "0");
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
				userLifeBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				userLifeBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				userLifeBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				if (obj != null) {
					// An isAdd of "1" shows the second right title button for adding a house; any
					// other value hides it. A missing key makes getString throw JSONException out
					// of this callback, leaving the list unchanged.
					String isAdd = obj.getString("isAdd");
					if ("1".equals(isAdd)) {
						btnRight2.setVisibility(View.VISIBLE);
						btnRight2.setText("新增房产");
						btnRight2.setOnClickListener(UserLifeAddressActivity.this);
					} else {
						btnRight2.setVisibility(View.GONE);
					}
					// getJSONArray throws if houseList is missing, so the null check below is
					// reached only with a real array.
					JSONArray arr = obj.getJSONArray("houseList");
					if (arr != null) {
						// Gson maps each array element to a MyLifeAddress; the new list replaces
						// the field and is passed to fillData.
						lifedata = new Gson().fromJson(arr.toString(), new TypeToken<ArrayList<MyLifeAddress>>() {
						}.getType());
						if (lifedata != null) {
							fillData(lifedata);
						}
					}
				}
			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		util.getData(param, Constans.REQUEST_HOMEMYVILLAGE_URL, "myLifeAddress:", "POST");

	}

	private void initViwe() {

		userLifeBar = (ProgressBar) findViewById(R.id.userlife_bar);
		myLifeListview = (ListView) findViewById(R.id.my_life_layout);
		// The header is added before any adapter is set, so it always sits at list position 0 and
		// shifts every house down by one.
		view = View.inflate(this, R.layout.header_new, null);
		myLifeListview.addHeaderView(view);
		lifeAddressLayout = (LinearLayout) findViewById(R.id.address_image_layout);

		myLifeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (!ViewClickFilter.filter())
				// 把傻逼头部布局减去
				{
					// Position 0 is the header and is ignored; a house at position p is item p -
					// 1, e.g. tapping the first house gives position 1 and item 0.
					if (position <= 0) {
						return;
					}
					MyLifeAddress bean = (MyLifeAddress) adapter.getItem(position - 1);
					if (bean != null) {
						// Status "1" marks the row as clicked, redraws the list and posts the
						// house as the default through getDefaule.
						if (bean.auditstatus.equals("1")) {
							adapter.setClickItem(position - 1);
							adapter.notifyDataSetChanged();
							houseId = bean.houseId;
							Logger.e("houseId=====" + houseId);
							getDefaule(houseId, bean.villageId);
						} else if ("2".equals(bean.auditstatus) || "3".equals(bean.auditstatus)) {
							HOUSE_ID = bean.houseId;
							// Closes a dialog from an earlier tap before the request that opens a
							// new one.
							if (loserDialog != null && loserDialog.isShowing()) {
								loserDialog.dismiss();
							}
							queryFailDoorAduitDesc(bean.doorplateId);
						}
					}
				}
			}
		});
	}

	/**
	 * Posts the doorplate and customer ids and shows the returned AduitDesc text in a dialog. Only
	 * onCodeSuccess acts, so a failed request or error code shows nothing to the user.
	 */
	private void queryFailDoorAduitDesc(String doorId) {
		AjaxParams params = new AjaxParams();
		params.put("doorplateId", doorId);
		params.put("customerId", appContext.getUid());
		Logger.e("door" + doorId);
		Logger.e("uid" + appContext.getUid());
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
				JSONObject obj = new JSONObject(json);
				String aduitDesc = obj.getString("AduitDesc");
				if (!isFinishing()) {

					showLoserDialog(aduitDesc);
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

	private void showLoserDialog(String aduitDesc) {
		// A new dialog is built on every call and the field is pointed at it, which lets the item
		// click listener close it before the next request.
		loserDialog = new MyDialog(UserLifeAddressActivity.this, R.style.mydialog, R.layout.audit_dialog);
		loserDialog.setCanceledOnTouchOutside(true);
		if (!loserDialog.isShowing()) {
			loserDialog.show();
		}
		TextView content = (TextView) loserDialog.findViewById(R.id.version_content);
		content.setText(aduitDesc);
		TextView loserOk = (TextView) loserDialog.findViewById(R.id.loser_ok);
		TextView loserCancel = (TextView) loserDialog.findViewById(R.id.loser_cancel);
		loserOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HOUSE_ID is not reset here, so the selector opens with the failed house's id
				// still set.
				Intent intent = new Intent(UserLifeAddressActivity.this, VillageSelectAvtivity.class);
				startActivity(intent);
				loserDialog.dismiss();
			}
		});
		loserCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loserDialog.dismiss();

			}
		});
	}

	/**
	 * Posts the house as the customer's default. On a code success the village id is stored and
	 * the screen closes; on a request failure the village id is still stored but the screen stays
	 * open; on a code failure nothing is stored. villageId is final so the anonymous callback can
	 * capture it.
	 */
	private void getDefaule(String houseId, final String villageId) {
		AjaxParams params = new AjaxParams();
		params.put("houseId", houseId);
		params.put("customerId", appContext.getUid());
		Logger.e("houseId=========" + houseId);
		Logger.e("customerId=======" + appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onStart() {
				userLifeBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				appContext.setVillageId(villageId);
				userLifeBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				appContext.setVillageId(villageId);
				finish();

			}

			@Override
			public void onCodeFail(String json) {
				userLifeBar.setVisibility(View.GONE);
			}
		});
		util.getData(params, Constans.REQUEST_DOOR_DEFAULT_LIFE_URL, "isDEfut", "POST");

	}

	/**
	 * Acts only on clicks that pass ViewClickFilter: the left title button closes the screen, and
	 * title_btn_right3 clears HOUSE_ID before opening the selector.
	 */
	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right3:
				Intent intent = new Intent(this, VillageSelectAvtivity.class);
				HOUSE_ID = "";
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 弹出物业对话框
	 */
	@SuppressWarnings("deprecation")
	private void showVillageDialog() {
		// A new dialog is built on every call; fillData closes the previous one before calling
		// this.
		villageDialog = new MyDialog(this, R.style.mydialog, R.layout.village_dialog);
		villageDialog.setCanceledOnTouchOutside(true);
		if (null != villageDialog) {
			if (!villageDialog.isShowing()) {
				villageDialog.show();
			}
		}
		TextView villageDialogBt = (TextView) villageDialog.findViewById(R.id.village_dialog_bt);
		villageDialogBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLifeAddressActivity.this, VillageSelectAvtivity.class);
				// HOUSE_ID is cleared so the selector does not receive a house id left from an
				// earlier failed-audit tap.
				HOUSE_ID = "";
				startActivity(intent);
				villageDialog.dismiss();
			}
		});
		ImageView villageDialogCancel = (ImageView) villageDialog.findViewById(R.id.village_dialog_cancel);
		villageDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				villageDialog.dismiss();
			}
		});
	}
}
