/*
 * Form screen for submitting an appointment of the type given in the launching intent. Each resume
 * sets the title and banner images from the intent's "title" and "type" extras, fills the phone
 * field with the signed-in user's mobile and locks it, then fetches today's count for that type.
 * Submit validates name, phone and address in order and posts only when all checks pass. A
 * successful reply opens NewHouseResultActivity with the same type and closes this screen. The
 * title_btn_right3 case opens MyHouseActivity for that type.
 */
package com.torleren.platform.newhouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.MyVillageActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseAppointMentActivity extends TopActivity implements View.OnClickListener {
	private TextView submitBtn;
	private TextView countTV;

	private ScrollView newHouseLayout;

	private  ImageView topIV;
	private EditText nameTV;
	private EditText telTV;
	private EditText addrTV;
	private  AppContext appContext;
	private  ProgressBar loadingbar;
	private  ImageView topBanner;
	/**
	 * Stays empty until initData copies the intent's "type" extra. Every request, and every intent
	 * started from this screen, sends this value.
	 */
	private String type="";
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.newhouse_appointment, null));
		appContext=(AppContext) getApplicationContext();
		initView();
		
	}

	private void initData() {
		// Reread on each resume, because initData is called from onResume rather than from
		// onCreate.
		title=getIntent().getExtras().getString("title");
		titleView.setText(title);
		type=getIntent().getExtras().getString("type");
		// The phone field shows the account's mobile number and is disabled. postBaspeak is also
		// passed appContext.getMobile() rather than the field's text.
		telTV.setText(appContext.getMobile());
		telTV.setEnabled(false);
		//按预约类型设置横幅图片
		if(type.equals("0")){
			topBanner.setImageResource(R.drawable.newhouse_banner_icon);
			topIV.setImageResource(R.drawable.appointment_newhouse_topbanner);
		}
		if(type.equals("1")){
			topBanner.setImageResource(R.drawable.class_banner_icon);
			topIV.setImageResource(R.drawable.appointment_class_topbanner);
		}
		if(type.equals("2")){
			topBanner.setImageResource(R.drawable.computer_banner_icon);
			topIV.setImageResource(R.drawable.appointment_computer_topbanner);
		}
		if(type.equals("4")){
			topBanner.setImageResource(R.drawable.clothes_banner_icon);
			topIV.setImageResource(R.drawable.appointment_clothes_topbanner);
		}
	}

	private void initView() {
		topBanner=(ImageView) findViewById(R.id.newhouse_banner_iv);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		titleArrow.setVisibility(View.GONE);
		btnRight2.setText("我的预约");
		submitBtn=(TextView) findViewById(R.id.newhouse_submit_btn);
		submitBtn.setOnClickListener(this);
		countTV=(TextView) findViewById(R.id.newhouse_num_tv);
		
		nameTV=(EditText) findViewById(R.id.newhouse_name_et);
		telTV=(EditText) findViewById(R.id.newhouse_tel_et);
		addrTV=(EditText) findViewById(R.id.newhouse_addr_et);
		topBanner=(ImageView) findViewById(R.id.newhouse_banner_iv);
		loadingbar=(ProgressBar) findViewById(R.id.bespeak_loadingbar);
		topIV=(ImageView) findViewById(R.id.newhouse_top1);
		
		newHouseLayout=(ScrollView) findViewById(R.id.newhouse_main_layout);
		/**输入法的隐藏*/
		newHouseLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus == null) {
					return false;
				}
				// The result of hideSoftInputFromWindow becomes the touch result. When it reports
				// true, the touch is consumed.
				return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		getBaspeakCount(type);
	}
	/**
	 * 得到预约数量
	 */
	private void getBaspeakCount(String type) {
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_GETAPPOINTMENTCOUNT_URL,params, new AjaxCallBack<String>(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The progress bar shows during the count request. Success, parse error and
				// failure each hide it.
				loadingbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				loadingbar.setVisibility(View.GONE);
				String response = t;
				Logger.e("getbaspeakcount:"+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null) {
						String code = jsonObject.getString("code");
						if ("0".equals(code)) {// 请求成功
							// The "data" value is inserted as plain text; a value of 5 displays
							// "今日已有5人预约". A missing key leaves the number blank.
							countTV.setText("今日已有"+jsonObject.optString("data", "")+"人预约");
						} else {// 请求失败
							String content = jsonObject.optString("result", "");
							Toast.makeText(NewHouseAppointMentActivity.this, content, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadingbar.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(NewHouseAppointMentActivity.this, getResources().getString(R.string.sever_error),
						Toast.LENGTH_SHORT).show();
				loadingbar.setVisibility(View.GONE);
			}

		});
	}
	/**
	 * 提交预约
	 */
	private void postBaspeak(String type,String mobile,String uid,String address,String username) {
			// uid is sent as customer_id and username as user_name, alongside the type, mobile and
			// address.
			AjaxParams params=new AjaxParams();
			params.put("type", type);
			params.put("mobile",mobile);
			params.put("customer_id", uid);
			params.put("address", address);
			params.put("user_name", username);
			FinalHttp fh=new FinalHttp();
			fh.post(Constans.REQUEST_SUBMITAPPOINTMENT_URL,params,new AjaxCallBack<String>(){
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onStart() {
					super.onStart();
					// The submit button is disabled while the request runs, so it cannot start a
					// second submission. Every reply path below enables it again.
					submitBtn.setEnabled(false);
				}
				@Override
				public void onSuccess(String t) {
					String response = t;
					Logger.e("postBaspeak:"+response);
					try {
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject!=null){
							String code=jsonObject.getString("code");
							if("0".equals(code)){//提交成功
								submitBtn.setEnabled(true);
								showToast("提交预约成功");
								Intent success = new Intent(NewHouseAppointMentActivity.this,NewHouseResultActivity.class);
								// Inside the callback, type refers to the method parameter
								// captured by the anonymous class. Here it carries the same value
								// as the field.
								success.putExtra("type", type);
								Logger.e("typepe:"+type);
								startActivity(success);
								// Finishing removes the form from the back stack, so leaving the
								// result screen does not show the submitted form again.
								finish();
							}else{//提交失败
								submitBtn.setEnabled(true);
								String content=jsonObject.optString("result", "");
								Toast.makeText(NewHouseAppointMentActivity.this, content, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						submitBtn.setEnabled(true);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					submitBtn.setEnabled(true);
					Toast.makeText(NewHouseAppointMentActivity.this, getResources().getString(R.string.sever_error),
							Toast.LENGTH_SHORT).show();
				}

			});
		}
	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			Intent intent;
			switch (v.getId()) {
			case R.id.title_btn_left:
				NewHouseAppointMentActivity.this.finish();
				break;
			case R.id.title_textview:
				intent = new Intent(this, MyVillageActivity.class);
				intent.putExtra("vfrom", "other");
				this.startActivity(intent);
				break;
			case R.id.title_btn_right3:
				//  跳转到我的预约列表页
				intent = new Intent(NewHouseAppointMentActivity.this,MyHouseActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				break;
			// The checks run in order, stop at the first failure and show one toast. Name must be
			// non-empty, at most 7 characters and not flagged by Utils.isFchar. Phone must be
			// non-empty and pass Utils.isMobile. Address must be non-empty and not flagged. For
			// example, a 9-character name shows "姓名最多7个字符", and the address is never checked.
			case R.id.newhouse_submit_btn:
				/**
				 * 校验姓名、手机号和地址后提交
				 */
				if (nameTV.getText().toString().length()==0) {
					showToast("请输入姓名");
				}else if (nameTV.getText().toString().length()>7) {
					showToast("姓名最多7个字符");
				}else if (Utils.isFchar(nameTV.getText().toString())) 
				{
					showToast("姓名不能包含特殊字符");
				} 
				else if (telTV.getText().toString().length()==0) 
				{
					showToast("手机号不能为空");
				} else if (!Utils.isMobile(telTV.getText().toString())) 
				{
					showToast("请输入11位有效手机号");
					
				} else if (addrTV.getText().toString().length()==0) {
					showToast("请输入详细地址");
				} 
				else if (Utils.isFchar(addrTV.getText().toString())) {
					showToast("地址不能包含特殊字符");
				}  
				else {
					postBaspeak(type, appContext.getMobile(), appContext.getUid(), addrTV.getText().toString(), nameTV.getText().toString());
				}
				break;
			default:
				break;
			}
		}
	}
}
