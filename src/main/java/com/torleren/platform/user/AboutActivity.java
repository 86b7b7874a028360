/*
 * Shows an about screen with the title, the app name followed by "V" and the installed version
 * name, and three rows: one copies a fixed text to the clipboard, one opens a rating page, one
 * opens an introduction web page. onCreate inflates the layout, then initView binds the rows and
 * the version label before initData fills them, so the label exists when the version is written.
 * Every click, including the title back button, goes through one onClick, which ignores filtered
 * clicks.
 */
package com.torleren.platform.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.MarketUtils;
import com.torleren.platform.widget.ViewClickFilter;

public class AboutActivity extends TopActivity implements View.OnClickListener {

	private RelativeLayout copyLayout;
	private RelativeLayout evaluateLayout;
	private RelativeLayout introduceLayout;

	private String vername;
	private TextView versonTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.babout2, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("关于我们");
		btnLeft.setOnClickListener(this);
		try {
			// The version comes from the package manager; if the named package is not found, the
			// exception is only printed and the version label keeps its layout text.
			vername = getPackageManager().getPackageInfo(
					"com.torleren.platform", 0).versionName;
			versonTextView.setText(getResources().getString(R.string.app_name) +"V"+vername);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		copyLayout = (RelativeLayout) findViewById(R.id.about_copy_layout);
		evaluateLayout = (RelativeLayout) findViewById(R.id.about_evalute_layout);
		introduceLayout = (RelativeLayout) findViewById(R.id.about_introduce_layout);
		copyLayout.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);
		versonTextView = (TextView) findViewById(R.id.about_version_tv);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true the click is dropped and none of the cases
		// below run.
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.about_copy_layout:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText("demo_account");
				showToast("已复制到粘贴板");
				break;
			case R.id.about_evalute_layout:
				MarketUtils mu = new MarketUtils(this);
				// When mu.isQQ() is true, MarketUtils opens the detail page for this app's own
				// package in the given store package; otherwise a store detail web page loads in
				// WebContentActivity, tagged with webfrom "evaluate".
				if(mu.isQQ()){
					mu.launchAppDetail(getPackageName(), "com.tencent.android.qqdownloader");
				} else{
					Intent intent = new Intent(this, WebContentActivity.class);
					intent.putExtra("url",
							"http://sj.qq.com/myapp/detail.htm?apkName=com.torleren.platform");
					intent.putExtra("webfrom", "evaluate");
					startActivity(intent);
				}
				break;
			case R.id.about_introduce_layout:
				Intent introduceintent = new Intent(this,
						WebContentActivity.class);
				introduceintent.putExtra("url",Constans.REQUEST_GETSECRET_URL);
				introduceintent.putExtra("webfrom", "introduce");
				startActivity(introduceintent);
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
