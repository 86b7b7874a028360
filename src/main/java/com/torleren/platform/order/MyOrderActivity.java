package com.torleren.platform.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.tab.fragment.HomeKeepingFragment;
import com.torleren.platform.tab.fragment.LifeOrderFragment;
import com.torleren.platform.tab.fragment.MallOrderFragment;

/**
 * Shows one order list fragment, chosen by the "from" extra.
 */
public class MyOrderActivity extends TopActivity implements View.OnClickListener{

	private String from="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.myorders_layout, null));
		initView();
		initData();
	}

	private void initData() {
		btnLeft.setOnClickListener(this);
		if(getIntent()!=null){
			from = getIntent().getExtras().getString("from");
			// "from" must be "life", "mall" or "homekeeping". Any other value, or null, leaves the
			// title unchanged and the container empty.
			if(!"".equals(from))	{
				if("life".equals(from)){
					//生活订单
					titleView.setText("生活订单");
					replaceFragment(R.id.myorderFragment, new LifeOrderFragment());
				} else if("mall".equals(from)){
					//商城订单
					titleView.setText("商城订单");
					replaceFragment(R.id.myorderFragment, new MallOrderFragment());
				} else if("homekeeping".equals(from)){
					//家政保洁
					titleView.setText("家政保洁");
					replaceFragment(R.id.myorderFragment,new HomeKeepingFragment());
				}
			}
		}
	}

	private void initView() {
		
	}
	
	/**
	 * 切换订单 页面
	 * @param resId
	 * @param fragment
	 */
	private void replaceFragment(int resId, Fragment fragment) {
		FragmentTransaction orderTransaction = getSupportFragmentManager()
				.beginTransaction();
		// The transaction is not added to the back stack, so a back press closes this activity.
		// Committing with state loss allowed means it still runs after
		// the state is saved.
		orderTransaction.replace(resId, fragment)
		.commitAllowingStateLoss();
	}
	
	//监听返回键 ，标记从订单页返回
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Both exits, the back key and the title button, set mainfrom to "order". Keep them the
		// same.
		AppContext.mainfrom = "order";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			AppContext.mainfrom = "order";
			finish();
			break;

		default:
			break;
		}
	}
	
}
