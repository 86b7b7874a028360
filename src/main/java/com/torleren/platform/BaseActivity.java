/*
 * Base class for activities that share one window frame. onCreate locks the screen to portrait,
 * wraps the window in a RootView that supplies the title bar, back button, loading view and error
 * view, then binds the application object, device id and a FinalBitmap loader. Subclasses call
 * setContentView as usual, but the layout is placed inside the RootView instead of replacing it.
 * onResume repeats that data setup and, like onPause, reports to Umeng analytics and JPush. The
 * title, right-button, loading and dialog helpers all forward to mRootView, so they work only
 * after onCreate has built it.
 */
package com.torleren.platform;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torleren.platform.register.LoginActivity;
import com.torleren.platform.widget.common.RootView;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalBitmap;

public class BaseActivity extends AppCompatActivity {
	public String point;
	public String icon;
	public String mobile;
	public String myvillage;
	public AppContext appContext;//Application  
	public String uid="";
	public String deviceID;
	public FinalBitmap finalBitmap;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// initRootView must run before a subclass calls setContentView, because the override below
		// writes into mRootView.
		initRootView();
		initBaseData();
	}
	
	protected RootView mRootView;
	
	private void initRootView() {
		mRootView = new RootView(this);
		showBackImg();
		// Calls the superclass version directly. This class's override would instead try to add
		// the root view into itself.
		super.setContentView(mRootView);
		mRootView.setLoadErrorViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The error view is hidden before errorReload runs, so a subclass's retry starts
				// with normal content showing.
				mRootView.hideErrorView();
				errorReload();
			}
		});
	}
	
	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// The layout goes into the RootView's content area, and the built-in title bar is hidden
		// each time a layout is set.
		mRootView.addContentView(layoutResID);
		mRootView.hideTitleBar();
	}
	
	public void showBackImg(){
		mRootView.showBackImg(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();     //返回上一页
			}
		});
	
	}
	
	/**
	 * Empty hook that runs when the error view is tapped; subclasses override it to retry loading.
	 */
	public void errorReload() {
		
	}
	
	public boolean isLogin() {
		// Reads the stored uid on each call rather than using the uid field, which stays "" in
		// this class.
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
		appContext = (AppContext) getApplicationContext();  
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission at run time. The value is read again on
		// every resume.
		deviceID = tm.getDeviceId();
		finalBitmap = FinalBitmap.create(getApplicationContext());
	}
	
	@Override
	protected void onPause() {
		
		// Hides the soft keyboard from the focused view before pausing. Exceptions are ignored so
		// the pause always continues.
		if (getCurrentFocus() != null){
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			try {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} catch (Exception e) {
			}	
		}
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
	public void startActivity(Intent intent ,Class<?> cls){
		intent.setClass(this, cls);
		startActivity(intent);
	}
	public void startActivity(Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
	View	view = findViewById(viewId);
		return (T) view;
	}

	protected RootView getRootView() {
		return mRootView;
	}


	public void setActivityTitle(String title) {
		mRootView.showTitle(title);
	}

	public void setActivityTitle(int titleRes) {
		setActivityTitle(getResources().getString(titleRes));
	}

	public void setRightTxt(String rightTxt, View.OnClickListener listener) {
		mRootView.showRightTxt(rightTxt, listener);
	}

	public void setBackTxt(String backTxt) {
		mRootView.showBackTxt(backTxt);
	}

	public void setRightImg(int resId, View.OnClickListener listener) {
		mRootView.showRightImg(resId, listener);
	}
	
	public void showLoadView() {
		mRootView.showLoadView();
	}
	public void showLoadView(String msg) {
		mRootView.showLoadView(msg);
	}
	public void hideLoadView() {
		// Also clears the error view, so a successful load removes both overlays.
		mRootView.hideErrorView();
		mRootView.hideLoadView();
	}
	public void showLoadDialog() {
		mRootView.showLoadDialog();
	}
	public void showLoadDialog(String msg) {
		mRootView.showLoadDialog(msg);
	}
	public void hideLoadDialog() {
		mRootView.hideLoadDialog();
	}
}
