/*
 * Collects a parking-fee order (village, stall number, plate number and amount) and submits it to
 * create an order. The village is chosen in ParkAddressActivity, started with request code 1, and
 * its RESULT_OK extras set villageName, villageId and the name label. The next button checks the
 * four fields in turn and, when all are non-empty, posts them with the customer id. The returned
 * orderNo is passed as order_no to ParkDetailActivity and this screen finishes. A text watcher
 * trims the amount to two decimal places as it is typed.
 */
package com.torleren.platform.lifepay.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkMainActivity extends TopActivity implements View.OnClickListener {

	private EditText parkStallEt;
	private EditText parkPlateEt;
	private EditText parkMoneyEt;
	private RelativeLayout parkChackLayout;
	private TextView parkNextTv;
	private TextView parkNameTv;
	private ProgressBar progressBar;
	private String stall;
	private String plate;
	private String money;
	private String villageName;
	/**
	 * villageId is set only from the address screen's result, while the name label is what the
	 * next button checks.
	 */
	private String villageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.park_main_layout, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("停车费");
		btnLeft.setOnClickListener(this);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("缴费记录");
		btnRight2.setOnClickListener(this);
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.park_main_progress);
		parkStallEt = (EditText) findViewById(R.id.park_stall_et);
		parkPlateEt = (EditText) findViewById(R.id.park_plate_et);
		parkMoneyEt = (EditText) findViewById(R.id.park_money_et);
		parkChackLayout = (RelativeLayout) findViewById(R.id.park_chack_layout);
		parkChackLayout.setOnClickListener(this);
		parkNextTv = (TextView) findViewById(R.id.park_next_bt);
		parkNextTv.setOnClickListener(this);
		parkNameTv = (TextView) findViewById(R.id.park_name_tv);
		
		parkMoneyEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: typing 12.345 gives posDot 2, and 2 + 3 = 5 is less than the length 6,
				// so the text becomes 12.34. The setText call fires this watcher again, but 5 is
				// then not less than 5, so it stops.
				String temp = s.toString();  
			    if(temp.contains(".")){  
			        int posDot = temp.indexOf(".");  
			        //小数点后最多保留两位
			        if(posDot + 3 < temp.length()){  
			            temp = temp.substring(0, posDot + 3);  
			            parkMoneyEt.setText(temp);  
			            //需要设置光标位置  
			            parkMoneyEt.setSelection(temp.length());  
			        }  
			    }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Matches the request code used when the village row is tapped; results for other
			// codes are ignored.
			case 1:
				// These are the keys that ParkAddressActivity puts on its result intent.
				villageName = data.getExtras().getString("village_name");
				villageId = data.getExtras().getString("village_id");
				parkNameTv.setText(villageName);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right3:
				Intent noteIntent = new Intent(this,ParkNotesActivity.class);
				startActivity(noteIntent);
				break;
			case R.id.park_chack_layout:
				Intent intent = new Intent(ParkMainActivity.this,ParkAddressActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.park_next_bt:
				// Fields are checked in screen order and the first empty one gets its own toast.
				// Whitespace-only text counts as filled, because only an exact empty string is
				// rejected.
				villageName = parkNameTv.getText().toString();
				if (!"".equals(villageName)) {
					stall = parkStallEt.getText().toString();
					if (!"".equals(stall)) {
						plate = parkPlateEt.getText().toString();
						if (!"".equals(plate)) {
							money = parkMoneyEt.getText().toString();
							if (!"".equals(money)) {
								// submitOrder reads the stall, plate and money fields captured
								// just above, so it sends the text as it was at tap time.
								submitOrder();
							} else {
								showToast("请输入缴纳金额");
							}
						} else {
							showToast("请输入车牌号");
						}
					} else {
						showToast("请输入车位号");
					}
				} else {
					showToast("请选择小区");
				}
				break;
			default:
				break;
			}
		}
	}

	private void submitOrder() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("villageId", villageId);
		params.put("plateNo", plate);
		params.put("parkNo", stall);
		params.put("money", money);
		PostParamsUtil p = new PostParamsUtil(this);
		p.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				progressBar.setVisibility(android.view.View.VISIBLE);
				// bgView is shown along with the progress bar during the request and is hidden
				// again on success or failure.
				bgView.setVisibility(android.view.View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(android.view.View.GONE);
				bgView.setVisibility(android.view.View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject json = new JSONObject(t);
				// getString throws JSONException when orderNo is missing, so the toast and
				// navigation below do not run in that case.
				String orderid = json.getString("orderNo");
				showToast("提交成功");
				Intent intent = new Intent(ParkMainActivity.this,ParkDetailActivity.class);
				intent.putExtra("order_no", orderid);
				startActivity(intent);
				// Finishing here removes the form, so leaving the detail screen does not return to
				// it.
				finish();
			}

			@Override
			public void onCodeFail(String t) {

			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(android.view.View.GONE);
				bgView.setVisibility(android.view.View.GONE);
			}
		});

		p.getData(params, Constans.REQUEST_CREATEPARKORDER_URL, "createParkOrder", "POST");
	}
}
