/*
 * Order form for a car service: it shows the user's default address, lets the user pick a time
 * from a dialog, and moves on to a success screen. On each onStart it posts the user id to the
 * default-address endpoint through PostParamsUtil. The reply decides whether the address block or
 * an add-address prompt is shown, so coming back from the address screens refreshes it. Clicks on
 * the back button, the address views, the time field and the order button all go through onClick.
 * Touching the main layout hides the soft keyboard for whichever view has focus.
 */
package com.torleren.platform.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.user.bean.MyAdress;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.wheel.widget.data.ShowTimeData;
import com.torleren.platform.widget.time.TimeConformDialog;

import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class CarSubmitActivity extends TopActivity implements
		View.OnClickListener {

	RelativeLayout defaultLayout;
	TextView noDefaultTextView;

	private Button shopNowButton;

	TextView carSubmitTime;

	// 地址详情
	TextView nameTextView;
	TextView numberTextView;
	TextView addrTextView;

	/**
	 * Holds the street address of the last loaded default address; it is reset to empty when the
	 * server reports none.
	 */
	private String addrName = "";
	private LinearLayout carMainActivity;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.carsubmit, null));
		initView();
		initData();
	}

	private void initData() {
		// appContext is set here during onCreate, before onStart reads its uid.
		appContext = (AppContext) getApplicationContext();
		titleView.setText("订单信息");
		btnLeft.setOnClickListener(this);
		shopNowButton.setOnClickListener(this);
		defaultLayout.setOnClickListener(this);
		noDefaultTextView.setOnClickListener(this);
		carSubmitTime.setOnClickListener(this);
	}

	private void initView() {
		shopNowButton = (Button) findViewById(R.id.shop_now_button);
		defaultLayout = (RelativeLayout) findViewById(R.id.car_addr_layout);
		noDefaultTextView = (TextView) findViewById(R.id.car_addr_add);
		nameTextView = (TextView) findViewById(R.id.car_addr_name);
		numberTextView = (TextView) findViewById(R.id.car_addr_number);
		addrTextView = (TextView) findViewById(R.id.car_addr_addr);
		carSubmitTime = (TextView) findViewById(R.id.car_submit_time);
		carMainActivity = (LinearLayout) findViewById(R.id.car_main_layout);

		// The touch counts as handled only when the keyboard hide request succeeds. With no
		// focused view the touch is left unhandled.
		carMainActivity.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if (focused == null) {
					return false;
				}
				boolean isOpen = imm.hideSoftInputFromWindow(
						focused.getWindowToken(), 0);
				return isOpen;
			}
		});

	}

	private void setTime() {
		// The dialog is shown before ShowTimeData is built and its ok and cancel views are looked
		// up. Touches outside the dialog do not close it, so only those two buttons do.
		final TimeConformDialog myDialog = new TimeConformDialog(this,
				R.style.mydialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		// ShowTimeData gets the dialog and the time field's current text. OK copies its
		// getSelectedResult into the field, and cancel leaves the field unchanged.
		final ShowTimeData timeData = new ShowTimeData(this,
				myDialog, carSubmitTime.getText().toString());

		TextView ok = (TextView) myDialog.findViewById(R.id.time_ok);
		TextView cancel = (TextView) myDialog
				.findViewById(R.id.time_cancel);

		ok
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						carSubmitTime.setText(timeData.getSelectedResult());
						myDialog.dismiss();
					}
				});

		cancel
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						myDialog.dismiss();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();

		getDefaultAddress(appContext.getUid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.car_addr_layout:
			Intent addrlistIntent = new Intent(this, MyAlterAdressActivity.class);
			addrlistIntent.putExtra("addrfrom", "car");
			startActivity(addrlistIntent);
			break;
		case R.id.car_addr_add:
			Intent addrIntent = new Intent(this, AddAdressActivity.class);
			addrIntent.putExtra("isSize", false);
			addrIntent.putExtra("addfrom", "addone");
			startActivity(addrIntent);
			break;
		case R.id.car_submit_time:
			// 时间
			if (!isFinishing()) {
				setTime();
			}
			break;
		case R.id.shop_now_button:
			Intent shopNowIntent = new Intent(this, CarSuccessActivity.class);
			startActivity(shopNowIntent);
			// finish removes the order form from the back stack, so going back from the success
			// screen skips it.
			finish();
			break;
		default:
			break;
		}
	}

	private void submitInfos(String mobile, String type, String time,
			String address, String descr, String pic, String long_time,
			String picurl) throws FileNotFoundException {
		AjaxParams params = new AjaxParams();
		params.put("user_id", appContext.getUid());
		params.put("mobile", mobile);
		params.put("type", type);
		params.put("time", time);
		params.put("address", address);
		params.put("descr", descr);
		Logger.e("mobile" + mobile);
		Logger.e("type" + type);
		Logger.e("time" + time);
		Logger.e("address" + address);
		Logger.e("descr" + descr);
		Logger.e("pic" + pic);
		Logger.e("long_time" + long_time);
	}

	/**
	 * Posts customerId to REQUEST_DEFAULTADDR_URL under the tag getDefaultAddr. Only onCodeSuccess
	 * acts on the reply; the other callbacks do nothing.
	 */
	private void getDefaultAddress(String uid) {
		AjaxParams params = new AjaxParams();
		params.put("customerId", uid);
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
			public void onCodeSuccess(String json) {
				// A body that is the literal string null means there is no default address, so
				// addrName is cleared and the add prompt replaces the address block. Otherwise the
				// JSON is parsed as MyAdress, and its name, mobile and address fill the block.
				if (!json.equals("null")) {
					noDefaultTextView.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.VISIBLE);
					MyAdress addr = new Gson().fromJson(json,
							MyAdress.class);
					Logger.e("json:" +json);
					nameTextView.setText(addr.name);
					numberTextView.setText(addr.mobile);
					addrTextView.setText(addr.address);
					addrName = addr.address;
				} else {
					addrName = "";
					noDefaultTextView.setVisibility(View.VISIBLE);
					defaultLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onCodeFail(String json) {

			}

		});
		util.getData(params, Constans.REQUEST_DEFAULTADDR_URL, "getDefaultAddr",
				"POST");
	}
}
