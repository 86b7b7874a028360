/*
 * Lets the user choose a role, owner or lessee, for a doorplate. It then fetches customer details
 * from the server and forwards them, with the doorplate id and the chosen type, to
 * OwnerMessageActivity. The launching intent supplies doorId and from, plus a uid that only the
 * from "2" case uses. The from value decides which customer id and which flag are posted. onClick
 * sets the type and starts the request, and the response callback builds the next intent.
 */
package com.torleren.platform.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.village.bean.IdentityBean;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class VillageIdentityActivity extends TopActivity {

	private TextView ownerTv;
	private TextView lesseeTv;
	/**
	 * Role code from the tapped view: "1" for the owner view, "2" for the lessee view; it is
	 * passed on as the type extra.
	 */
	String type;
	/**
	 * Read from the intent but overwritten in queryCustomerDoor before every request, so the
	 * extra's value never reaches the server.
	 */
	String flag;
	IdentityBean bean;
	private String doorId;
	String from;
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.village_identity_layout, null));
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// getExtras() is dereferenced, so the intent must carry extras; a missing key just
			// leaves its field null.
			flag = intent.getExtras().getString("flag");
			doorId = intent.getExtras().getString("doorId");
			from = intent.getExtras().getString("from");
			uid = intent.getExtras().getString("uid");
		}
		titleView.setText("选择身份");
		btnLeft.setOnClickListener(this);
	}

	private void initView() {
		ownerTv = (TextView) findViewById(R.id.identity_owner_tv);
		lesseeTv = (TextView) findViewById(R.id.identity_lessee_tv);
		ownerTv.setOnClickListener(this);
		lesseeTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.identity_owner_tv:
			type = "1";
			queryCustomerDoor(type);
			break;
		case R.id.identity_lessee_tv:
			type = "2";
			queryCustomerDoor(type);
			break;
		}
	}

	/**
	 * The from value selects the request. "1" posts flag "0" and "0" posts flag "1", both with the
	 * logged-in user's id; "2" posts flag "2" with the uid extra instead. For example, the
	 * doorplate screen sends from "0", which gives customerId = appContext.getUid() and flag "1".
	 * Any other from value adds no fields.
	 */
	private void queryCustomerDoor(final String type) {
		AjaxParams params = new AjaxParams();
		if ("1".equals(from)) {
			flag = "0";
			params.put("customerId", appContext.getUid());
			params.put("doorplateId", doorId);
			params.put("flag", flag);
		}
		if ("0".equals(from)) {
			flag = "1";
			params.put("customerId", appContext.getUid());
			params.put("doorplateId", doorId);
			params.put("flag", flag);
		}
		if ("2".equals(from)) {
			flag = "2";
			params.put("doorplateId", doorId);
			params.put("customerId", uid);
			params.put("flag", flag);
		}

		PostParamsUtil paramsUtil = new PostParamsUtil(
				VillageIdentityActivity.this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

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
				// The response must contain a customer object; Gson maps it to an IdentityBean,
				// which is passed on as a Serializable extra.
				JSONObject jsonObject2 = jsonObject.getJSONObject("customer");
				bean = new Gson().fromJson(jsonObject2.toString(),
						IdentityBean.class);
				if (bean != null) {
					Intent intent = new Intent(VillageIdentityActivity.this,
							OwnerMessageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("identityBean", bean);
					intent.putExtra("door_id", doorId);
					intent.putExtra("type", type);
					intent.putExtras(bundle);
					startActivity(intent);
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
		paramsUtil.getData(params, Constans.REQUEST_HOMEQUERYCUSTOMERDOOR_URL,
				"doorplateList", "POST");
	}

}
