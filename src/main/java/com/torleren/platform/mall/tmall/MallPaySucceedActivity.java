/*
 * Shows the payment-success screen for one order and hosts a recommendation fragment that pages
 * inside a pull-up scroll view. Each onResume reads order_id, posts it to the pay-info endpoint,
 * fills in the contact and amount fields, and hands the returned category ids and the scroll view
 * to MainRecommondFragment. Pull-up loading compares a local page counter with the fragment's
 * total page count. Leaving by the title button or by Back sets static AppContext order flags,
 * opens MainTabActivity and calls ActivityManagerUtil exit. Return-home sets a different flag.
 */
package com.torleren.platform.mall.tmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.bean.tmall.PayInFo;
import com.torleren.platform.mall.tmall.fragment.MainRecommondFragment;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：天猫订单的支付完成页面
 */
public class MallPaySucceedActivity extends TopActivity {

	private TextView returnHomeBt, checkDetailBt, payMoney, money, coin, name,
			mobile, address;
	private MainRecommondFragment recommondFragment;
	private GridView mall_recommond_gv;

	/**
	 * Read from the order_id extra on each resume and reused by the check-detail click.
	 */
	String orderid;
	// 可下拉拉框
	private ScrollView scrollContent;
	private PullToRefreshScrollView scrollView;

	/**
	 * The first page counts as 1. Each pull-up adds one before it is compared with totalPage, and
	 * the counter keeps growing even after the last page.
	 */
	private int pageNumber = 1;
	private int totalPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.mall_pay_succeed_layout, null));
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the pay-info request is sent again and the listeners are
		// reassigned whenever the screen comes back to the front.
		initData();
	}

	/**
	 * 获取支付的一些信息
	 * 
	 */
	private void orderPayInfo(String orderid) {
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderid);
		params.put("terminal", "0");
		PostParamsUtil util = new PostParamsUtil(MallPaySucceedActivity.this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String data) {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String data) throws JSONException {
				// The response is parsed into a JSONObject, turned back into a string, and then
				// mapped by Gson onto the PayInFo fields.
				JSONObject obj = new JSONObject(data);
				PayInFo bean = new Gson().fromJson(obj.toString(), PayInFo.class);
				if (bean != null) {
					name.setText(bean.contact_name);
					mobile.setText(bean.contact_mobile);
					address.setText(bean.contact_addr);
					payMoney.setText(bean.payMoney + "元");
					// Passes the scroll view so that the fragment can load recommendations for
					// these categories into it.
					recommondFragment.setCategoryIds(bean.categoryIds,
							scrollView);
				}
			}

			@Override
			public void onCodeFail(String data) {

			}
		});
		util.getData(params, Constans.REQUEST_TMALLPAYINFO_URL, "payinfo",
				"POST");
	}

	private void initData() {
		headerView.setBackgroundColor(getResources().getColor(
				R.color.scan_village_bg));
		Intent intent = getIntent();
		if (intent != null) {
			orderid = intent.getExtras().getString("order_id");
			Logger.e("orderId=====" + orderid);
			// Clicks on the title back button reach this class's onClick, which handles
			// title_btn_left.
			btnLeft.setOnClickListener(this);
			orderPayInfo(orderid);
			// Replaces the listener set in initView, so this button's clicks come here and never
			// reach onClick. It opens the order detail with the id under the key "orderid" and
			// closes this screen.
			checkDetailBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MallPaySucceedActivity.this,
							MallOrderDetailActivity.class);
					intent.putExtra("orderid", orderid);
					startActivity(intent);
					finish();
				}
			});
		}
		// Scrolls back to the top each time the screen resumes.
		if (scrollContent != null) {
			scrollContent.smoothScrollTo(0, 0);
		}
	}

	private void initView() {
		returnHomeBt = (TextView) findViewById(R.id.return_home_bt);
		checkDetailBt = (TextView) findViewById(R.id.check_detail_bt);
		returnHomeBt.setOnClickListener(this);
		checkDetailBt.setOnClickListener(this);
		payMoney = (TextView) findViewById(R.id.all_money);
		name = (TextView) findViewById(R.id.contact_name);
		mobile = (TextView) findViewById(R.id.contact_mobile);
		address = (TextView) findViewById(R.id.contact_addr);
		recommondFragment = (MainRecommondFragment) getSupportFragmentManager()
				.findFragmentById(R.id.pay_succeed_fragment);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.paySuccessScrollView);
		scrollContent = scrollView.getRefreshableView();
		// 设置上拉加载更多
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The total is read again on every pull because the fragment learns it only after
				// its own request returns.
				totalPage = recommondFragment.getTotalPage();
				pageNumber++;
				// With totalPage 3, two pulls load pages 2 and 3, and the third pull reaches 4,
				// which shows the no-more-data toast. While the total is still 0, the pull only
				// ends the refresh spinner.
				if (totalPage != 0) {
					if (pageNumber > totalPage) {
						showToast("没有更多数据");
						scrollView.onRefreshComplete();
					} else {
						recommondFragment
								.loadingMoreDatas(pageNumber, scrollView);
					}
				} else {
					scrollView.onRefreshComplete();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			gotoPage();
			finish();
			break;
		case R.id.return_home_bt:
			// Sets a static flag before MainTabActivity opens; it differs from the order flags
			// that gotoPage sets.
			AppContext.tmallPaySuccess = "tmallsuccess";
			Intent homeIntent = new Intent(MallPaySucceedActivity.this,
					MainTabActivity.class);
			startActivity(homeIntent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is finished by super first, and gotoPage then still opens MainTabActivity
		// and calls exit on the registered activities.
		super.onBackPressed();
		gotoPage();
	}

	/**
	 * 直接进入订单页面
	 * 
	 */
	private void gotoPage() {
		// Sets both static order flags before MainTabActivity starts, and then exit() runs on
		// ActivityManagerUtil, where MallDetailActivity registers itself.
		AppContext.tmallOrder = "tmallorder";
		AppContext.tmallOrderStatus = "os03";
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		ActivityManagerUtil.getInstance().exit();
	}

}
