/*
 * Edits one contact address (name, phone, sex, address) and posts it to either an add or an alter
 * endpoint. The "addfrom" extra picks the mode: "alter" pre-fills every field and the address id
 * from the intent, while "add" and "addone" pre-fill only the phone from appContext. onClick
 * checks the fields in a fixed order and then calls submitAddr. Its request callback toggles the
 * progress bar; on a successful code it returns coin and money values to the caller for new
 * addresses, then finishes.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAdressActivity extends TopActivity implements View.OnClickListener {

	private RadioButton maleButton;

	private RadioButton femaleButton;
	private RadioGroup radioGroup;
	private ProgressBar loadingBar;
	/**
	 * sex is "1" for the male button and "0" for the female one; it stays null if neither button
	 * is ever checked.
	 */
	private String sex;
	private String name;
	private String tel;
	private String addr;
	private String addid = "";

	private String from;// 从哪个activity进入
	
	/**
	 * These defaults match the fallbacks used when the server reply lacks these keys.
	 */
	private String coinIsShow="0";
	private String coin="0";
	private String money="0.00";
	private String isFinish="1";
	/**
	 * flag holds the intent's flag in alter mode, "0" for add and "1" for addone; only the alter
	 * path sends this field.
	 */
	private String flag;
	/**
	 * isSize picks the flag sent for a new address: true sends "0", false sends "1".
	 */
	private boolean isSize;
	private TextView submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.add_address, null));
		// initView must run first, because initData writes into the text views and radio buttons
		// that initView looks up.
		initView();
		initData();
	}

	private TextView nameTV;
	private TextView telTV;
	private TextView addrTV;

	private void initData() {
		if (getIntent() != null) {
			from = getIntent().getStringExtra("addfrom");
			isSize = getIntent().getExtras().getBoolean("isSize");
			if (from.equals("alter")) {
				flag = getIntent().getStringExtra("flag");
				nameTV.setText(getIntent().getStringExtra("addname"));
				telTV.setText(getIntent().getStringExtra("addtel"));
				
				addrTV.setText(getIntent().getStringExtra("addaddr"));
				// Setting a button checked inside the group fires the group listener from
				// initView, so sex and the text colours follow the stored value; "0" means female
				// and any other value means male.
				if (getIntent().getExtras().getString("sex").equals("0")) {
					femaleButton.setChecked(true);
					maleButton.setChecked(false);
				} else{
					femaleButton.setChecked(false);
					maleButton.setChecked(true);
				}
				addid = getIntent().getExtras().getString("addid");
			} else if(from.equals("add")){
				flag = "0";
				telTV.setText(appContext.getMobile());
			}else if(from.equals("addone")){
				flag = "1";
				telTV.setText(appContext.getMobile());
			}
		}
	}

	private void initView() {
		titleView.setText("编辑地址");
		btnLeft.setOnClickListener(this);
		maleButton = (RadioButton) findViewById(R.id.address_radioone1);
		femaleButton = (RadioButton) findViewById(R.id.address_radioone2);
		submitBtn = (TextView) findViewById(R.id.add_address_save_btn);
		submitBtn.setOnClickListener(this);
		btnRight2.setVisibility(View.VISIBLE);
		
		btnRight2.setText("保存");
		btnRight2.setOnClickListener(this);

		nameTV = (TextView) findViewById(R.id.add_address_name);
		telTV = (TextView) findViewById(R.id.add_address_tel_);
		addrTV = (TextView) findViewById(R.id.add_address_et);

		loadingBar = (ProgressBar) findViewById(R.id.add_address_loadingbar);

		radioGroup = (RadioGroup) findViewById(R.id.address_radiogroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radio, int checkId) {

						if (checkId == maleButton.getId()) {
							sex = "1";
							maleButton.setTextColor(Color.parseColor("#333333"));
							femaleButton.setTextColor(Color.parseColor("#666666"));
						} else if(checkId == femaleButton.getId()){
							sex = "0";
							maleButton.setTextColor(Color.parseColor("#666666"));
							femaleButton.setTextColor(Color.parseColor("#333333"));
						}
					}
				});
		// This seeds sex from the layout's initial checked state, since the listener only fires on
		// later changes.
		if (maleButton.isChecked()) {
			sex = "1";
		}
		if (femaleButton.isChecked()) {
			sex = "0";
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the activity, because no view consumed them, hide the soft
		// keyboard; the event still gets default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(this);
		}
		return super.onTouchEvent(event);
	}

	private void submitAddr(String aid, String uid, String name, String sex,
			String mobile, String address, String flag) {
		AjaxParams params = new AjaxParams();
		// An empty aid, as in the add modes, leaves out the "id" parameter, so the request carries
		// no address id.
		if (!aid.equals("")) {
			params.put("id", aid);
		}
		params.put("customerId", uid);
		params.put("contactName", name);
		params.put("sex", sex);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("flag", flag);

		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String responseString) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String responseString)
					throws JSONException {
				 // The reply JSON is used only in the add modes. For example, a reply without
				 // "money" yields "0.00" and one without "isFinish" yields "1". These four values
				 // go back to the caller under the keys coin, isShowCoin, money and isFinish with
				 // RESULT_OK.
				 Logger.e("json:"+responseString);
				JSONObject json = new JSONObject(responseString);
				if (from.equals("add")||from.equals("addone")) {
					showToast("提交成功");
					coinIsShow = AddAdressActivity.this.coinIsShow = json.optString("is_showCoin","0");
					coin = AddAdressActivity.this.coin = json.optString("coin","0");
					money = AddAdressActivity.this.money = json.optString("money","0.00");
					isFinish = AddAdressActivity.this.isFinish = json.optString("isFinish","1"); 
					Intent data = new Intent();
					data.putExtra("coin", coin);
					data.putExtra("isShowCoin", coinIsShow);
					data.putExtra("money", money);
					data.putExtra("isFinish", isFinish);
					Logger.e("coin:"+coin);
					Logger.e("isShowCoin:"+coinIsShow);
					setResult(RESULT_OK, data);
				} else {
					showToast("修改成功");
				}
				// Both modes close the screen after a successful code; onCodeFail is empty, so on
				// a failing code the form stays open.
				finish();
			}

			@Override
			public void onCodeFail(String responseString) {

			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}
		});

		// The endpoint follows the mode: add and addone post to the add URL, and anything else
		// goes to the alter URL.
		if (from.equals("add")||from.equals("addone")) {
			util.getData(params, Constans.REQUEST_ADDADDR_URL, "submitADDR:",
					"POST");
		} else {
			util.getData(params, Constans.REQUEST_ALTERADDR_URL,
					"submitAlterADDR:", "POST");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.add_address_save_btn: // the in-page 保存 saves like the title one
			case R.id.title_btn_right3:
				// The checks run in this order, and the first failure shows its message and breaks
				// out of the switch, so nothing is sent. For example, an 8-character name passes
				// the first two checks and stops at the 7-character limit, and a 10-digit phone
				// stops at the 11-digit check before isMobile runs.
				if (Utils.isFchar(nameTV.getText().toString())) {
					showToast("姓名不能包含特殊字符");
					break;
				}
				if (nameTV.getText().toString().length() == 0) {
					showToast("请输入姓名");
					break;
				}
				if (nameTV.getText().toString().length() > 7) {
					showToast("姓名不能大于7个字符");
					break;
				}
				if (telTV.getText().toString().length() == 0) {
					showToast("请输入手机号");
					break;
				}
				if (telTV.getText().toString().length() != 11) {
					showToast("请输入11位手机号");
					break;
				}
				if (!Utils.isMobile(telTV.getText().toString())) {
					showToast("请输入11位有效手机号");
					break;
				}

				if (addrTV.getText().toString().length() == 0) {
					showToast("请输入详细地址");
					break;
				}
				if (Utils.isFchar(addrTV.getText().toString())) {
					showToast("地址不能包含特殊字符");
					break;
				}
				if (addrTV.getText().toString().length() > 200) {
					showToast("地址不能大于200个字符");
					break;
				}
				// A mode other than the three known ones passes every check but submits nothing.
				if(from.equals("add")||from.equals("addone")){
					if(isSize){
						submitAddr("", appContext.getUid(), nameTV.getText()
								.toString(), sex, telTV.getText().toString(),
								addrTV.getText().toString(),"0");
					} else{
						submitAddr("", appContext.getUid(), nameTV.getText()
								.toString(), sex, telTV.getText().toString(),
								addrTV.getText().toString(),"1");
					}
					
				} else if(from.equals("alter")){
					submitAddr(addid, appContext.getUid(), nameTV.getText()
							.toString(), sex, telTV.getText().toString(), addrTV
							.getText().toString(),flag);
				}
				break;
			default:
				break;
			}
		}
	}
}
