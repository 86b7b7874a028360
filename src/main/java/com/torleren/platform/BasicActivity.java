/*
 * Lighter base class for FragmentActivity screens that need the application object, device id and
 * image loader but not the RootView frame. initBaseData runs in onCreate and again on every
 * resume, and pause and resume are reported to Umeng analytics and JPush. Login state is judged by
 * a non-empty stored uid. gotoLogin shows a short notice and opens LoginActivity.
 */
package com.torleren.platform;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torleren.platform.register.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;

public class BasicActivity extends FragmentActivity {

	public String point;
	public String icon;
	public String mobile;
	public String myvillage;
	public String nickname;
	public String gender;
	public AppContext appContext;//Application  
	public SharedPreferences psuers;
	public String uid="";
	public String deviceID;
	public FinalBitmap finalBitmap;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initBaseData();
		if (isLogin()) {
		}
	}
	
	public boolean isLogin() {
		return !appContext.getUid().equals("");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.initBaseData();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	
	private void initBaseData() {
		// The cast throws ClassCastException unless the application object is an AppContext.
		appContext = (AppContext) getApplicationContext();  
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Re-read on every resume. getDeviceId needs the phone-state permission at run time.
		deviceID = tm.getDeviceId();
		finalBitmap = FinalBitmap.create(getApplicationContext());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void showToast(String str){
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}
	
	public void showToast(int strId){
		Toast.makeText(getApplicationContext(), strId, Toast.LENGTH_SHORT).show();
	}
   // 跳转到登录界面
	public void gotoLogin(){
		Toast.makeText(getApplicationContext(), "您尚未登录", Toast.LENGTH_SHORT).show();
		Intent loginIntent = new Intent(getApplicationContext(),LoginActivity.class);
		startActivity(loginIntent);
	}

	public void startActivity(Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}
}
