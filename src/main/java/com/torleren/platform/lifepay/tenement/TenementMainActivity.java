/*
 * Entry screen for property fees, where the user picks a house, types an amount and submits an
 * order. Picking the house starts TenementAddressActivity for result with request code 1.
 * onActivityResult stores the returned house_id and shows house_name. The next button checks that
 * both fields are non-empty and then calls submitOrder, which posts the customer id, the house id
 * and the typed amount. On a success code it reads "order_no", opens TenementDetailActivity with
 * it and finishes.
 */
package com.torleren.platform.lifepay.tenement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业费首页
 *
 */
public class TenementMainActivity extends TopActivity implements
		OnClickListener {
	private LinearLayout chackAddressLayout;
	private EditText inputNumEt;
	private TextView tenementNextTv, tenementNameTv;
	/**
	 * Starts as the empty string, so it can be sent to the address screen and to the server before
	 * any house is chosen.
	 */
	private String houseId = "";
	private String orderNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.tenement_main_layout, null);
		addView(view);
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("物业费");
		btnLeft.setOnClickListener(this);
		// Shows the second right title button with the payment-records label and sends its clicks
		// to onClick.
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("缴费记录");
		btnRight2.setOnClickListener(this);
	}

	private void initView() {
		chackAddressLayout = (LinearLayout) findViewById(R.id.tenement_chack_layout);
		chackAddressLayout.setOnClickListener(this);
		tenementNextTv = (TextView) findViewById(R.id.tenement_next_bt);
		tenementNextTv.setOnClickListener(this);
		tenementNameTv = (TextView) findViewById(R.id.tenement_name_tv);
		inputNumEt = (EditText) findViewById(R.id.money_et);
		Utils.setPricePoint(inputNumEt);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so backing out of the address screen keeps the earlier house.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1 matches the startActivityForResult call for the house picker.
			case 1:
				String name = data.getExtras().getString("house_name");
				houseId = data.getExtras().getString("house_id");
				tenementNameTv.setText(name);
				break;
			
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bgView.isShown()) {
			bgView.setVisibility(View.GONE);
		}
	}

	private void submitOrder() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("houseId", houseId);
		// The amount is sent exactly as typed, as text.
		params.put("money", inputNumEt.getText().toString());
		PostParamsUtil util = new PostParamsUtil(TenementMainActivity.this);
		util.setRequestCallback(new RequestCallback() {

			@Override
			public void onStart() {
				bgView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String resultStr) {
				bgView.setVisibility(View.GONE);

			}

			@Override
			public void onFalure() {
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				showToast("提交成功");
				JSONObject obj = new JSONObject(t);
				// optString yields "" when "order_no" is missing, so the detail screen then gets
				// an empty order number.
				orderNo = obj.optString("order_no", "");
				Intent intent = new Intent(TenementMainActivity.this,
						TenementDetailActivity.class);
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
				// Finishing here means that going back from the detail screen skips this form.
				finish();
			}

			@Override
			public void onCodeFail(String t) {

			}
		});
		util.getData(params, Constans.REQUEST_WYCREATEORDER_URL,
				"createORDER", "POST");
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
		case R.id.title_btn_right3:
			Intent logIntent = new Intent(TenementMainActivity.this,
					TenementOrderActivity.class);
			startActivity(logIntent);
			break;
		case R.id.tenement_next_bt:
			// Validation checks the shown house name rather than houseId. An empty name or an
			// empty amount stops with a toast before any request is made.
			if (tenementNameTv.getText().toString().length() == 0) {
				showToast("请选择房屋");
				return;
			}
			if (inputNumEt.getText().toString().length() == 0) {
				showToast("请输入缴纳费用");
				return;
			}
			submitOrder();
			break;
		case R.id.tenement_chack_layout:
			Intent intent = new Intent(TenementMainActivity.this,
					TenementAddressActivity.class);
			intent.putExtra("houseId", houseId);
			// Request code 1 is the one onActivityResult checks before reading the chosen house.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

}
