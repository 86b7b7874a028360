/*
 * Entry screen for orders: when logged in it shows three choices, each opening MyOrderActivity
 * with a "from" extra of life, mall or homekeeping. When logged out it shows a layout whose login
 * button sets the static from field to "login" and opens LoginActivity. onResume switches between
 * the two layouts on every return, so a login made elsewhere shows up at once. The inflated view
 * is cached and detached from any old parent before it is returned.
 */
package com.torleren.platform.tab.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.order.MyOrderActivity;
import com.torleren.platform.register.LoginActivity;

/**
 * 我的订单列表
 */
public class MyOrderListFragment extends BaseFragment implements View.OnClickListener{
	private View layoutView;
	private AppContext appContext;
	private TextView loginBtn;
	private LinearLayout selectLayout;
	private RelativeLayout noOrderLayout;
	private RelativeLayout myOrderLifeLayout;
	private RelativeLayout myOrderMallLayout;
	private RelativeLayout homeKeepingLayout;
	/**
	 * Set to "login" just before LoginActivity is started from this screen.
	 */
	public static String from = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and so its cached layoutView, when the activity is recreated.
		setRetainInstance(true);
		appContext = (AppContext)getActivity().getApplication();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		if (!appContext.isLogin()) {
			selectLayout.setVisibility(View.GONE);
			noOrderLayout.setVisibility(View.VISIBLE);
		}else {
			selectLayout.setVisibility(View.VISIBLE);
			noOrderLayout.setVisibility(View.GONE);
		}
	}
	@Override
	protected View inflaterContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds and wires the view only once; later calls reuse it and detach it from its
		// previous parent so it can be added again.
		if(layoutView == null){
			layoutView = inflater.inflate(R.layout.main_my_order_layout, null);
			initView();
			initData();
		}
		ViewGroup vg = (ViewGroup) layoutView.getParent();
		if (vg != null) {
			vg.removeView(layoutView);
		}
		return layoutView;
	}

	private void initView() {
		myOrderLifeLayout = (RelativeLayout)layoutView.findViewById(R.id.myorder_life_layout);
		myOrderMallLayout = (RelativeLayout)layoutView.findViewById(R.id.myorder_mall_layout);
		
		myOrderLifeLayout.setOnClickListener(this);
		myOrderMallLayout.setOnClickListener(this);
		noOrderLayout = (RelativeLayout) layoutView.findViewById(R.id.myorder_nolayout);
		selectLayout = (LinearLayout) layoutView.findViewById(R.id.order_check_layout);
		loginBtn = (TextView) layoutView.findViewById(R.id.myorder_login_btn);
		loginBtn.setOnClickListener(this);
		homeKeepingLayout = (RelativeLayout)getView(layoutView, R.id.myorder_homekeeping_layout);
		homeKeepingLayout.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		// One intent serves all three order entries, which differ only in the "from" extra; it is
		// not started for the login button or other ids.
		Intent intent = new Intent(getActivity(), MyOrderActivity.class);
		switch (v.getId()) {
		case R.id.myorder_life_layout:
			intent.putExtra("from", "life");
			startActivity(intent);
			break;
		case R.id.myorder_mall_layout:
			intent.putExtra("from", "mall");
			startActivity(intent);
			break;
		case R.id.myorder_homekeeping_layout:
			intent.putExtra("from", "homekeeping");
			startActivity(intent);
			break;
		case R.id.myorder_login_btn:
			from = "login";
			gotoLogin();
			break;
		default:
			break;
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
}
