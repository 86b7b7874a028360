/*
 * Lists the user's houses for member management, posted to the same URL as the house list screen
 * but with isMember "1", and reloads on every resume. Tapping an entry with audit status "1" marks
 * it and opens PeopleListActivity with its doorplate id; status "0" shows one toast and statuses
 * "2" and "3" another. fillData moves between the list with its header and an empty placeholder,
 * adding or removing the header as needed.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.UserManagerAdapter;
import com.torleren.platform.user.bean.UserManager;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.village.PeopleListActivity;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员管理
 * 
 */
public class UserManagerActivity extends TopActivity implements View.OnClickListener {
	/**
	 * Placeholder layout shown instead of the list when the server returns no houses.
	 */
	private LinearLayout lifeAddressLayout;
	private View view;
	private ListView userManagerList;
	private List<UserManager> data;
	UserManagerAdapter adapter;
	UserManager bean;
	/**
	 * Doorplate id of the last entry opened in PeopleListActivity.
	 */
	private String doorplateId;
	private int pos = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.acitivity_manager_layout, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("成员管理");
		btnLeft.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		// "1" requests the member view of the list; the house list screen sends "0" to the same
		// URL.
		params.put("isMember", "1");
		Logger.e("customerId" + appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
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
				data = new ArrayList<UserManager>();
				JSONObject objInfo = new JSONObject(json);
				// getJSONArray throws JSONException if houseList is missing, which ends this
				// callback with the list left as it was.
				JSONArray infoarray = objInfo.getJSONArray("houseList");
				data = new Gson().fromJson(infoarray.toString(), new TypeToken<ArrayList<UserManager>>() {
				}.getType());
				if (data != null) {
					fillData();
				}
			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		util.getData(params, Constans.REQUEST_HOMEMYVILLAGE_URL, "UserManager:", "POST");

	}

	/**
	 * An empty list removes the header entirely, while a non-empty list adds it back if it was
	 * removed and makes it visible.
	 */
	private void fillData() {

		if (data.size() > 0) {
			// The header count check adds the header back only after an empty result removed it,
			// so repeated refreshes never add it twice.
			if (userManagerList.getHeaderViewsCount() == 0) {
				userManagerList.addHeaderView(view);
			}
			lifeAddressLayout.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		} else {
			userManagerList.removeHeaderView(view);
			lifeAddressLayout.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);

		}
		// A new adapter over the current data is set after the header changes, so clicks always
		// index into the latest list.
		adapter = new UserManagerAdapter(UserManagerActivity.this, data);
		userManagerList.setAdapter(adapter);

	}

	private void initView() {
		lifeAddressLayout = (LinearLayout) findViewById(R.id.address_image_layout);
		userManagerList = (ListView) findViewById(R.id.user_manager_list);
		view = View.inflate(this, R.layout.header_new, null);
		// Added before any adapter, so the header takes position 0 and the click listener
		// subtracts one to get the item index.
		userManagerList.addHeaderView(view);
		userManagerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				if (!ViewClickFilter.filter())
				// 把傻逼头部布局减去
				{
					// Position 0 is the header; for example, a tap on the second house gives
					// position 2 and item 1.
					if (position <= 0) {
						return;
					}
					UserManager bean = (UserManager) adapter.getItem(position - 1);
					if (bean != null) {
						if ("1".equals(bean.auditstatus)) {
							Intent intent = new Intent(UserManagerActivity.this, PeopleListActivity.class);
							adapter.setClickItem(position - 1);
							adapter.notifyDataSetChanged();
							doorplateId = bean.doorplateId;
							intent.putExtra("doorplateId", bean.doorplateId);
							startActivity(intent);
						} else if ("0".equals(bean.auditstatus)) {
							showToast("房产正在审核中");
						} else if ("2".equals(bean.auditstatus) || "3".equals(bean.auditstatus)) {
							showToast("房产审核失败");
						}

					}
				}
			}
		});

	}

	/**
	 * Only the left title button is handled: it closes the screen when ViewClickFilter lets the
	 * click through.
	 */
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

}
