/*
 * Shows a settings screen titled 其他 with help, about, scan-settings and exit rows, all routed
 * through one click handler. The first three open their screens only when appContext.isLogin() is
 * true and otherwise call gotoLogin(). The exit row opens a confirmation dialog. Confirming writes
 * an empty "uid" to the "user" preferences and, if isLogin() then reports logged out, shows a
 * farewell toast and clears nickname.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.user.help.HelpActivity;
import com.torleren.platform.widget.ExistDialog;
import com.torleren.platform.widget.ViewClickFilter;

public class OtherActivity extends TopActivity implements View.OnClickListener{
	
	private RelativeLayout helpLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout existLayout;
	private RelativeLayout scanLayout;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_other_layout, null));
		initView();
		initData();
	}
	
	private void initData() {
		titleView.setText("其他");
		btnLeft.setOnClickListener(this);
	}

	private void initView(){
		helpLayout = (RelativeLayout) findViewById(R.id.help_center_layout);
		helpLayout.setOnClickListener(this);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_app_layout);
		aboutLayout.setOnClickListener(this);
		existLayout = (RelativeLayout) findViewById(R.id.app_exist_layout);
		existLayout.setOnClickListener(this);
		scanLayout = (RelativeLayout) findViewById(R.id.about_scan_layout);
		scanLayout.setOnClickListener(this);
	}

	//清除userid
	private void clearUserid(){
		// Mode 0 is Context.MODE_PRIVATE. The uid is overwritten with "" rather than removed, and
		// commit() writes synchronously, so the value is already stored when the dialog checks
		// isLogin() right after.
		SharedPreferences psuser = getSharedPreferences("user", 0);
		SharedPreferences.Editor editor = psuser.edit();
		editor.putString("uid", "");
		editor.commit();
	}
	
	private void existDialog(){
		
		final ExistDialog myDialog = new ExistDialog(this, R.style.mydialog);
		// The dialog can only be closed through its two buttons, not by tapping outside it.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		
		TextView ok = (TextView) myDialog.findViewById(R.id.exist_ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.exist_cancel);
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					clearUserid();
					// The toast and the nickname reset happen only if the cleared uid makes
					// isLogin() false; the dialog closes in either case.
					if (!appContext.isLogin()) {
						Toast.makeText(
								OtherActivity.this,
								"您已退出，忠实仆人欢迎您再来光顾！",
								Toast.LENGTH_SHORT).show();
						nickname = "";
					}
					myDialog.dismiss();
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					myDialog.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		if (!ViewClickFilter.filter()) {
			switch (view.getId()) {
	
			case R.id.help_center_layout:
				if (appContext.isLogin()) {
					Intent helpintent = new Intent(OtherActivity.this,
							HelpActivity.class);
					startActivity(helpintent);
				} else {
					gotoLogin();
				}
				break;
			case R.id.about_app_layout:
				if (appContext.isLogin()) {
					Intent aboutintent = new Intent(OtherActivity.this,
							AboutActivity.class);
					startActivity(aboutintent);
				} else {
					gotoLogin();
				}
				break;
			case R.id.about_scan_layout:
				if (appContext.isLogin()) {
					Intent aboutintent = new Intent(OtherActivity.this,
							ScanSettingActivity.class);
					startActivity(aboutintent);
				}else{
					gotoLogin();
				}
				
				break;
			case R.id.app_exist_layout:
				
				// The dialog is not shown while the activity is finishing, since it would have no
				// live window to attach to.
				if (!isFinishing()) {
					existDialog();
				}
				
				break;
			case R.id.title_btn_left:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
