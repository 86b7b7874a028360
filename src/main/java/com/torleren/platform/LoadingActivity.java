/*
 * Shows a fullscreen splash layout, reads a first-run flag from the "first_pref" preferences, then
 * routes the user onward after a 500 ms delayed message and closes itself. A first run goes to
 * GuideActivity. Otherwise MainTabActivity opens, with DoorVillageActivity stacked on top when the
 * user is logged in and AppContext reports a scan status. The flag is only read here, so it stays
 * true until other code stores false.
 */
package com.torleren.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.torleren.platform.door.DoorVillageActivity;
import com.torleren.platform.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class LoadingActivity extends Activity {

	boolean isFirstIn = true;

	private static final int TIME = 500; //延时

	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 不显示状态栏
		setContentView(R.layout.loading); // loading页面
		appContext = (AppContext) this.getApplicationContext();
		initView();
		initData();
		// initData must run before this, since handleMessage reads isFirstIn; message what 1 is
		// the same one onDestroy removes.
		handler.sendEmptyMessageDelayed(1, TIME);

	}

	private void initData() {
		Utils utils = new Utils(this);
		// Mode 0 reapplies the current brightness through setScreenBrightness; mode 1 is left as
		// it is.
		if (utils.getScreenMode() == 0) {
			utils.setScreenBrightness(utils.getScreenBrightness());
		} else if (utils.getScreenMode() == 1) {
		}
		// 检查是否是第一次进入
		SharedPreferences preferences = this.getSharedPreferences(
				"first_pref", MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
	}

	private void initView() {

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFirstIn) {
				Intent intent = new Intent(LoadingActivity.this,
						GuideActivity.class);
				startActivity(intent);
				finish();
			} else {
				if (appContext.isLogin()) {
					// Both screens are started: MainTabActivity goes first so that
					// DoorVillageActivity lands above it, and the custom transition replaces the
					// default animation.
					if (appContext.getScanStatus()) {
						Intent intent = new Intent(LoadingActivity.this,
								MainTabActivity.class);
						AppContext.mainfrom = "loading";
						startActivity(intent);
						Intent i = new Intent(LoadingActivity.this,
								DoorVillageActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.scan_left_to_right,
								R.anim.scan_right_to_left);
						finish();
					} else {
						Intent intent = new Intent(LoadingActivity.this,
								MainTabActivity.class);
						AppContext.mainfrom = "loading";
						startActivity(intent);
						finish();
					}
				} else {
					Intent intent = new Intent(LoadingActivity.this,
							MainTabActivity.class);
					AppContext.mainfrom = "loading";
					startActivity(intent);
					finish();
				}
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending message keeps handleMessage from starting activities after this one
		// is destroyed, for example when the user leaves within the 500 ms.
		if (handler != null) {
			handler.removeMessages(1);
		}
	}

}
