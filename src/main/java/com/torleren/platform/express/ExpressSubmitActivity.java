/*
 * Parcel-collection order form: onCreate inflates the form into the TopActivity container, wires
 * the views and fills the address from the "myvillage" entry of the "user" local cache. Two radio
 * groups keep type1 and type2 up to date, and these are sent as deliver_info and deliver_type. A
 * submit tap checks four inputs in turn, then submitInfos posts the order with type "st05", the
 * same order type MyExpressActivity lists. The submit view stays disabled while the request is in
 * flight, and a success opens MyExpressActivity.
 */
package com.torleren.platform.express;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递代收提交界面
 * 
 */
public class ExpressSubmitActivity extends TopActivity implements View.OnClickListener {

	private EditText nameEditText, telEditText1, telEditText2;
	private TextView expressTextView;
	private TextView selectVillageTextView, submitTV;
	private AppContext appContext;
	private RadioGroup radioGroup1, radioGroup2;
	private RadioButton radioone1, radioone2, radiontwo1, radiotwo2;
	/**
	 * Defaults sent if the user never touches a radio group. type1 maps radioone1 to "1" and
	 * radioone2 to "2". type2 maps the other way round: radiotwo1 gives "2" and radiotwo2 gives
	 * "1".
	 */
	private String type1 = "1", type2 = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.express_submit, null));
		appContext = (AppContext) getApplication();
		initView();
		initData();
	}

	private void initData() {
		SharedPreferences sp = appContext.getLocalCache("user");
		selectVillageTextView.setText(sp.getString("myvillage", ""));
	};

	private void initView() {
		titleView.setText("快递代收");
		btnLeft.setOnClickListener(this);
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		nameEditText = (EditText) findViewById(R.id.express_submit_name);
		selectVillageTextView = (TextView) findViewById(R.id.express_submit_addr);
		telEditText1 = (EditText) findViewById(R.id.express_submit_tel1);
		telEditText2 = (EditText) findViewById(R.id.express_submit_tel2);
		expressTextView = (TextView) findViewById(R.id.express_submit_ename);
		expressTextView.setOnClickListener(this);
		submitTV = (TextView) findViewById(R.id.express_submit_btn);
		submitTV.setOnClickListener(this);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("我的快递");

		// Prefills the contact phone with the mobile stored in AppContext; the user may still edit
		// it.
		telEditText1.setText(appContext.getMobile());
		btnRight2.setOnClickListener(this);

		radioGroup1 = (RadioGroup) findViewById(R.id.express_radiogroupone);
		radioGroup2 = (RadioGroup) findViewById(R.id.express_radiogrouptwo);
		radioone1 = (RadioButton) findViewById(R.id.radioone1);
		radioone2 = (RadioButton) findViewById(R.id.radioone2);
		radiontwo1 = (RadioButton) findViewById(R.id.radiotwo1);
		radiotwo2 = (RadioButton) findViewById(R.id.radiotwo2);

		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radioone1.getId()) {
					type1 = "1";
					Logger.e("type11:" + type1);
				} else if (checkedId == radioone2.getId()) {
					type1 = "2";
					Logger.e("type12:" + type1);
				}
			}
		});
		radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radiontwo1.getId()) {
					type2 = "2";
					Logger.e("type21:" + type2);
				} else if (checkedId == radiotwo2.getId()) {
					type2 = "1";
					Logger.e("type22:" + type2);
				}
			}
		});

	}

	/**
	 * Maps its arguments to request keys: delivertel becomes deliver_mobile and expressname
	 * becomes deliver_company. It adds the user id from AppContext and the current type1/type2
	 * values read at call time.
	 */
	private void submitInfos(String mobile, String name, String address, String delivertel, String expressname) {
		AjaxParams params = new AjaxParams();

		params.put("user_id", appContext.getUid());
		params.put("mobile", mobile);
		params.put("name", name);
		params.put("address", address);
		params.put("deliver_mobile", delivertel);
		params.put("deliver_company", expressname);
		params.put("type", "st05");
		params.put("deliver_info", type1);
		params.put("deliver_type", type2);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_CREATEORDER_URL, params, new AjaxCallBack<String>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onStart() {
				super.onStart();
				// Disabling here blocks repeat submits while the post is pending. Every outcome
				// below, whether code "0", another code, a JSONException or a network failure,
				// enables it again.
				submitTV.setEnabled(false);
			};

			public void onSuccess(String t) {
				Logger.e("expressorder:" + t);
				try {
					JSONObject obj = new JSONObject(t);
					if (obj != null) {
						String code = obj.getString("code");
						// Code "0" means the order was accepted. MyExpressActivity is started on
						// top, so this form stays on the back stack.
						if ("0".equals(code)) {
							submitTV.setEnabled(true);
							showToast("提交成功");
							Intent intent = new Intent(ExpressSubmitActivity.this, MyExpressActivity.class);
							startActivity(intent);
						} else {
							submitTV.setEnabled(true);
							// Shows the server's "result" text, or an empty toast if the key is
							// absent.
							String content = obj.optString("result", "");
							showToast(content);
						}
					}
				} catch (JSONException e) {
					// This also covers a response with no "code" key, since getString throws in
					// that case.
					submitTV.setEnabled(true);
					e.printStackTrace();
				}

			};

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				submitTV.setEnabled(true);
				showToast(getResources().getString(R.string.sever_error));
			};
		});
	}

	/**
	 * The mobile argument is not posted; the mobile field comes from AppContext.getMobile().
	 * expresstel is sent under expressCode, and type carries the current type1 value.
	 */
	private void sendMessage(String mobile, String name, String address, String expresscompany, String expresstel) {
		AjaxParams params = new AjaxParams();
		params.put("mobile", appContext.getMobile());
		params.put("username", name);
		params.put("address", address);
		params.put("expressCompany", expresscompany);
		params.put("expressCode", expresstel);
		params.put("type", type1);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_SENDTOMESSAGE_URL, params, new AjaxCallBack<String>() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			public void onStart() {
				super.onStart();
			};

			public void onSuccess(String t) {
				Logger.e("sendmessge:" + t);
				try {
					JSONObject obj = new JSONObject(t);
					if (obj != null) {
						String code = obj.getString("code");
						if ("0".equals(code)) {
							showToast("发送成功");
						} else {
							String content = obj.optString("result", "");
							showToast(content);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast(getResources().getString(R.string.sever_error));
			};
		});
	}

	@Override
	public void onClick(View v) {
		// Any click for which ViewClickFilter.filter() returns true is dropped entirely.
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.express_submit_btn:
				// Fields are checked in this order: name, contact phone, express company, courier
				// phone. Only the first empty one triggers a toast before returning. The address
				// is not checked, so it can be empty if the cache has no "myvillage".
				if (nameEditText.getText().toString().length() == 0) {
					showToast("姓名不能为空");
					return;
				} else {
					if (telEditText1.getText().toString().length() == 0) {
						showToast("联系电话不能为空");
						return;
					} else {
						if (expressTextView.getText().toString().length() == 0) {
							showToast("快递公司不能为空");
							return;
						} else {
							if (telEditText2.getText().toString().length() == 0) {
								showToast("快递员电话不能为空");
								return;
							}
							// Argument order is contact phone, name, address, courier phone,
							// company, matching submitInfos' parameter list.
							submitInfos(telEditText1.getText().toString(), nameEditText.getText().toString(),
									selectVillageTextView.getText().toString(), telEditText2.getText().toString(),
									expressTextView.getText().toString());
						}
					}
				}
				break;

			case R.id.title_btn_left:
				ExpressSubmitActivity.this.finish();
				break;
			case R.id.title_btn_right3:// 我的快递
				Intent exintent = new Intent(ExpressSubmitActivity.this, MyExpressActivity.class);
				ExpressSubmitActivity.this.startActivity(exintent);
				break;

			default:
				break;
			}
		}
	}
}
