/*
 * Settings screen with help and about links, a scan on/off switch and a logout action. onResume
 * reads the scan status from appContext into both the switch image and flag; each tap then writes
 * the opposite status back and flips both. Logout goes through a confirmation dialog that blanks
 * the stored uid, shows a toast if appContext then reports no login, and closes the screen.
 */
package com.torleren.platform.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.user.help.HelpActivity;
import com.torleren.platform.widget.ExistDialog;

/**
 * 设置
 * 
 */
public class UserSettingActivity extends TopActivity {
	private RelativeLayout userHelpLayout;
	private RelativeLayout userAboutLayout;
	private ImageView userSwitchBt;
	/**
	 * Toggles on each switch tap. At 0 the next tap turns scanning off and sets 1; at 1 it turns
	 * scanning on and sets 0. onResume sets it from the stored status.
	 */
	private int flag = 0;
	private TextView loginTv;
	private TextView userLoginTv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.user_setting_layout, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("设置");
		btnLeft.setOnClickListener(this);
	}

	private void initView() {
		userHelpLayout = (RelativeLayout) findViewById(R.id.user_help_layout);
		userAboutLayout = (RelativeLayout) findViewById(R.id.user_about_layout);
		loginTv = (TextView) findViewById(R.id.user_login_tv);
		userSwitchBt = (ImageView) findViewById(R.id.user_switch_bt);
		userLoginTv = (TextView) findViewById(R.id.user_login_tv);
		userLoginTv.setOnClickListener(this);
		userHelpLayout.setOnClickListener(this);
		userAboutLayout.setOnClickListener(this);
		loginTv.setOnClickListener(this);
		userSwitchBt.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// flag is the inverse of the stored status, e.g. a stored true gives flag 0 and the on
		// image, so the next tap turns scanning off.
		flag = appContext.getScanStatus() ? 0 : 1;
		if (appContext.getScanStatus()) {
			userSwitchBt.setImageResource(R.drawable.user_switch_on);
		} else {
			userSwitchBt.setImageResource(R.drawable.user_switch_off);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.user_help_layout:
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.user_about_layout:
			Intent intent1 = new Intent(this, AboutActivity.class);
			startActivity(intent1);
			break;
		case R.id.user_switch_bt:
			// Each branch updates the stored status, the image and flag together, so all three
			// stay in step until the next onResume reads them again.
			if (flag == 0) {
				appContext.setScanStatus(false);
				userSwitchBt.setImageResource(R.drawable.user_switch_off);
				flag = 1;
			} else {
				appContext.setScanStatus(true);
				userSwitchBt.setImageResource(R.drawable.user_switch_on);
				flag = 0;
			}
			break;
		case R.id.user_login_tv:
			exitDialog();
			break;
		}

	}

	/**
	 * 弹出提示框
	 * */
	private void exitDialog() {
		final ExistDialog myDialog = new ExistDialog(this,
				R.style.mydialog);
		// An outside touch does not close the dialog, so the user must choose with one of its two
		// buttons.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		final TextView ok = (TextView) myDialog.findViewById(R.id.exist_ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.exist_cancel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The uid is blanked before isLogin is checked; the toast appears only if that
				// check then reports logged out. The screen closes either way.
				clearUserid();
				if (!appContext.isLogin()) {
					Toast.makeText(UserSettingActivity.this,
							"您已退出，忠实仆人欢迎您再来光顾！", Toast.LENGTH_SHORT).show();
				}
				myDialog.dismiss();
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myDialog.dismiss();
			}
		});
	}

	/**
	 * Writes an empty uid to the private "user" preferences instead of removing the key.
	 */
	private void clearUserid() {
		SharedPreferences psuser = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = psuser.edit();
		editor.putString("uid", "");
		// commit writes synchronously and returns whether it succeeded; that result is not checked
		// here.
		editor.commit();
	}
}
