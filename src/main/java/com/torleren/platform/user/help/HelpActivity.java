/*
 * Help center menu whose rows are all handled in one onClick behind ViewClickFilter. The feedback
 * row and the feedback-list row both check appContext.isLogin() and call gotoLogin when the user
 * is logged out. When logged in, they open AssueActivity or WebContentActivity. The phone row
 * dials Constans.TEL without any login check, and the title bar's left button closes the screen.
 */
package com.torleren.platform.user.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

/**
 * 帮助中心
 */
public class HelpActivity extends TopActivity implements View.OnClickListener{

	
	private RelativeLayout assueLayout ;
	private RelativeLayout assueListLayout ;
	private RelativeLayout onlineLayout ;
	private TextView assueTv ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.help, null));
		initView();
		initData();
	}


	private void initData() {

	}


	private void initView() {
		titleArrow.setVisibility(View.GONE);
		titleView.setText("帮助中心");
		btnLeft.setOnClickListener(this);
		assueLayout = (RelativeLayout) findViewById(R.id.user_assue_layout);
		assueLayout.setOnClickListener(this);
		assueTv = (TextView) findViewById(R.id.help_assue_btn);
		assueListLayout = (RelativeLayout) findViewById(R.id.user_assuelist_layout);
		assueListLayout.setOnClickListener(this);
		onlineLayout = (RelativeLayout) findViewById(R.id.user_myonline_layout);
		onlineLayout.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		if(!ViewClickFilter.filter()){
		switch (v.getId()) {
		//投诉建议
		case R.id.user_assue_layout:
			// appContext is not declared in this class; it comes from TopActivity.
			if(appContext.isLogin()){
			Intent assue = new Intent(this,AssueActivity.class);
			startActivity(assue);
			}else{
			  gotoLogin();
			}
			break;
		case R.id.user_assuelist_layout:
			if(appContext.isLogin()){
			Intent assueList = new Intent(this,WebContentActivity.class);
			// The list is shown in the shared web screen, which gets "assue" under the "webfrom"
			// extra.
			assueList.putExtra("webfrom", "assue");
			startActivity(assueList);
			}else{
			  gotoLogin();
			}
			break;
		case R.id.user_myonline_layout:
			// Dialing needs no login, unlike the two rows above.
			Utils.dialTel(Constans.TEL, this);
			break;
		case R.id.title_btn_left:
			this.finish();
			break;

		default:
			break;
		}
		}
		
	}
}
