/*
 * Shows how many points sharing earns, opens a share dialog on request, and on leaving sends the
 * user to a screen chosen by PeopleListActivity.HOUSE_YTPE. onCreate wires the views, copies that
 * flag, then fetches the points text. The share content is fetched only when the share button is
 * tapped.
 */
package com.torleren.platform.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.UserLifeAddressActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ShareDialog;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyShareActivity extends TopActivity {
	private ImageView verifyShareBt;
	private String houseId;
	/**
	 * Last coin value from queryCoinInfo, kept static so other code can read it; it stays "0"
	 * until a reply arrives.
	 */
	public static String COIN = "0";
	private String coin;
	private TextView shareTextview;
	private ShareDialog shareDialog;
	private int deductionRatio = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.verify_success_layout, null);
		addView(view);
		initView();
		initData();
		queryCoinInfo();
	}

	private void queryCoinInfo() {
		AjaxParams params = new AjaxParams();
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String strResult) {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String strResult) throws JSONException {
				JSONObject json = new JSONObject(strResult);
				if (json != null) {
					// Missing keys fall back to "0". For coin "10" and money "1" the label reads
					// 分享得10积分，可抵物业费1元.
					coin = json.optString("coin", "0");
					COIN = coin;
					Logger.e("coin" + coin);
					String money = json.optString("money", "0");
					shareTextview.setText("分享得" + coin + "积分，可抵物业费" + money + "元");
				}

			}

			@Override
			public void onCodeFail(String strResult) {
			}
		});
		util.getData(params, Constans.REQUEST_QUERYCOININFO_URL, "queryCoinInfo", "POST");
	}

	private void initData() {
		titleView.setText("分享");
		btnLeft.setOnClickListener(this);
		// houseId receives the HOUSE_YTPE flag, copied once here, and gotoList tests it against
		// "1".
		houseId = PeopleListActivity.HOUSE_YTPE;

	}

	private void initView() {
		shareTextview = (TextView) findViewById(R.id.default_share_tv);
		verifyShareBt = (ImageView) findViewById(R.id.default_share_btn);
		verifyShareBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			gotoList();
			break;
		case R.id.default_share_btn:
			getShareContent();

			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() already finishes this activity; gotoList still starts the next
		// screen afterwards.
		super.onBackPressed();
		gotoList();
	}

	private void gotoList() {
		// "1" returns to the people list and forwards this activity's own doorplateId extra as
		// that screen's room id. Any other value, including empty, goes to
		// UserLifeAddressActivity.
		if ("1".equals(houseId)) {
			Intent intent = new Intent(this, PeopleListActivity.class);
			intent.putExtra("doorplateId", getIntent().getStringExtra("doorplateId"));
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, UserLifeAddressActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void getShareContent() {
		AjaxParams params = new AjaxParams();
		// "E" is sent as the requested share type.
		params.put("type", "E");
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String strResult) {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String strResult) throws JSONException {
				JSONObject json = new JSONObject(strResult);
				// The whole reply maps onto ShareBean, and each tap builds and shows a new dialog.
				ShareBean shareBean = new Gson().fromJson(json.toString(), ShareBean.class);
				if (shareBean != null) {
					shareDialog = new ShareDialog(VerifyShareActivity.this, R.style.mydialog, shareBean);
					shareDialog.show();
				}
			}

			@Override
			public void onCodeFail(String strResult) {
			}
		});
		util.getData(params, Constans.REQUEST_HOOMGETSHAREINFO_URL, "getShareContent", "POST");
	}
}
