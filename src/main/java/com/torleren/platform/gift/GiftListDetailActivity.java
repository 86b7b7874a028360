/*
 * Shows the detail screen for one gift plan. onCreate inflates the layout into the inherited
 * container, binds the views, then reads the planId extra and posts it to the plan-details
 * endpoint. When the server answers with a success code, the callback parses the
 * adPlanProductDetails object with Gson into detailBean, and fillDatas copies its fields into the
 * text views and builds the image pager with one indicator dot per image. detailBean stays null
 * until that response arrives, and the click handler checks it before acting on the action button.
 * The favourite button posts the customer id and planId to a collection endpoint and shows a toast
 * on success.
 */
package com.torleren.platform.gift;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.adapter.GiftDetailTopAdapter;
import com.torleren.platform.gift.bean.GiftAllDetailBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftListDetailActivity extends TopActivity implements View.OnClickListener {

	private ViewPager detailViewPager;
	/**
	 * Pager width as a fraction of the screen width; at 1 the pager spans the full screen width.
	 */
	private float adWidthScreenWidthRatio = 1;
	/**
	 * Width-to-height ratio used for adHeight in initParams; the pager's own height is taken from
	 * its width.
	 */
	private float adWidthHeightRatio = 2.76f;
	/**
	 * One indicator dot per image, created in fillGuidesData; the first dot starts with the
	 * selected background.
	 */
	private ImageView[] tips;
	private GiftDetailTopAdapter giftDetailTopAdapter;
	private TextView moneyTv;
	private TextView goTv;
	private TextView titleTv;
	private TextView numTv;
	private TextView descTv;
	private TextView goBtn;
	private String planId="";
	/**
	 * Null until onCodeSuccess parses a server response, so onClick must check it before reading
	 * details.type.
	 */
	private GiftAllDetailBean detailBean;
	private String orderId="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.gift_detail_list_layout, null);
		addView(view);
		// initView must come first: the request started in initData fills the text views from its
		// callback, and initParams resizes detailViewPager, and both are looked up in initView.
		initView();
		initData();
		initParams();
	}

	private void initParams() {
		int adWidth = AppContext.screenWidth;
		// With a screen width of 1080 and a ratio of 1, params.width is 1080 * 1 = 1080 and the
		// height copies it, so the pager is square.
		int adHeight = (int) (adWidth / adWidthHeightRatio);
		ViewGroup.LayoutParams params = detailViewPager.getLayoutParams();
		params.width = (int) (adWidth * adWidthScreenWidthRatio);
		params.height = params.width;
		Log.e("paramswidth:", params.width+"");
		detailViewPager.setLayoutParams(params);
	}

	private void initData() {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		titleView.setText("详情");	
		btnRight1.setVisibility(View.VISIBLE);
		btnRight1.setImageResource(R.drawable.tmall_detail_fav_selected);
		btnRight1.setOnClickListener(this);
		// The launching intent must carry extras holding a planId string; getExtras() returns null
		// when the intent has no extras, and this line would then throw.
		planId =getIntent().getExtras().getString("planId");
		showToast("planid:"+planId);
		// The request runs separately from this method; the screen is filled later from its
		// success callback.
		getGiftDetail(planId);
		orderId =getIntent().getExtras().getString("orderId");
	}

	private void initView() {
		goBtn = (TextView) findViewById(R.id.detail_go_bt);
		goBtn.setOnClickListener(this);
		detailViewPager = (ViewPager) findViewById(R.id.detail_viewpager);
		titleTv = (TextView) findViewById(R.id.gift_title_tv);
		numTv = (TextView) findViewById(R.id.gift_num_tv);
		descTv = (TextView) findViewById(R.id.gift_desc_tv);
		moneyTv = (TextView) findViewById(R.id.gift_money_tv);
		goTv = (TextView) findViewById(R.id.detail_go_bt);
		goTv.setOnClickListener(this);
	}

	private void fillGuidesData(final GiftAllDetailBean detailBean) {
		// 热图标圆点
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		Logger.e(detailBean.imgList.size()+"size:");
		// The array length equals the image count, so an empty imgList gives no dots and an empty
		// pager, and a null imgList throws here.
		tips = new ImageView[detailBean.imgList.size()];
		for (int i = 0; i < tips.length; i++) {
			// Copied to a final local so that each dot's click listener keeps its own page index.
			final int index = i;
			ImageView imageView = new ImageView(this);
			// These 10 by 10 pixel params are replaced by the wrap-content params passed to
			// addView below.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					10, 10);
			imageView.setLayoutParams(params);
			imageView.setId(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Taps that ViewClickFilter.filter() rejects are ignored; otherwise the pager
					// jumps to this dot's page.
					if (!ViewClickFilter.filter()) {						
						detailViewPager.setCurrentItem(index);
					}
				}
			});
			tips[i] = imageView;
			// Only the first dot starts selected, matching page 0, the pager's first page.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.code_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.code_normal);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(-2, -2));
			lp.leftMargin=5;
			lp.rightMargin=5;
			// Dots are appended without clearing the group first, so each call adds a full new
			// set.
			group.addView(imageView,lp);
		}
		giftDetailTopAdapter = new GiftDetailTopAdapter(this, detailBean.imgList);
		detailViewPager.setAdapter(giftDetailTopAdapter);
		detailViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the inherited bgView each time the screen resumes, if it is still showing.
		if(bgView.isShown()){
			bgView.setVisibility(View.GONE);
		}
	}

	private void getGiftDetail(String planId) {
			AjaxParams params_information = new AjaxParams();
			params_information.put("planId", planId);
			PostParamsUtil postUtil_information = new PostParamsUtil(GiftListDetailActivity.this);
			// The callbacks show bgView when the request starts and hide it on success or failure;
			// onCodeSuccess receives the payload to parse.
			postUtil_information.setRequestCallback(new PostParamsUtil.RequestCallback() {
				
				@Override
				public void onSuccess(String t) {
					bgView.setVisibility(View.GONE);
				}
				
				@Override
				public void onStart() {
					bgView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onFalure() {
					bgView.setVisibility(View.GONE);
				}
				
				@Override
				public void onCodeSuccess(String t) throws JSONException {
					JSONObject jo = new JSONObject(t);
					// getJSONObject throws JSONException when the key is missing or is not an
					// object; onCodeSuccess declares that exception instead of catching it.
					JSONObject joArr = jo.getJSONObject("adPlanProductDetails");
					
					GiftAllDetailBean giftAllDetailBean = new Gson().fromJson(joArr.toString(), GiftAllDetailBean.class);
					// Kept in the field so that onClick can read the plan type later.
					detailBean = giftAllDetailBean;
					if (detailBean!=null) {
						fillDatas(detailBean);
					}
					
				}
				
				@Override
				public void onCodeFail(String t) {
					
				}
			});
			postUtil_information.getData(params_information, Constans.REQUEST_GETADPLANPRODUCTDETAILS_URL, "getGiftDetail", "POST");
	}

	private void fillDatas(GiftAllDetailBean detailBean) {
		// The parsed bean must contain details; if it is missing, this first field access throws.
		showToast(detailBean.details.plan_name);
		titleTv.setText(detailBean.details.plan_name);
		// With app_num 5 this reads 剩余5个.
		numTv.setText("剩余"+detailBean.details.app_num+"个");
		moneyTv.setText("￥"+detailBean.details.price);
		descTv.setText(detailBean.details.ad_desc);
		// The type picks the button label: 0, 1, 2 and 3 each set a fixed label, and any other
		// value leaves the layout's text in place.
		if ("0".equals(detailBean.details.type)) {
			goTv.setText("拨打电话");
		}
		if ("1".equals(detailBean.details.type)) {
			goTv.setText("免费领取");
		}
		if ("2".equals(detailBean.details.type)) {
			goTv.setText("限时抢购");
		}
		if ("3".equals(detailBean.details.type)) {
			goTv.setText("查看详情");
		}
		fillGuidesData(detailBean);
	}
	private void addFav(String planId) {
		AjaxParams params_information = new AjaxParams();
		// Sends the current user's id from appContext together with the plan, so the favourite is
		// saved for that customer.
		params_information.put("customerId", appContext.getUid());
		params_information.put("planId", planId);
		PostParamsUtil postUtil_information = new PostParamsUtil(this);
		postUtil_information.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String t) {
				bgView.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart() {
				bgView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFalure() {
				bgView.setVisibility(View.GONE);
			}
			
			@Override
			public void onCodeSuccess(String t) {
				// The toast is anchored at the bottom with a 10-pixel vertical offset.
				Toast toast = Toast.makeText(GiftListDetailActivity.this, "收藏成功", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 10);
				toast.show();
				btnRight1.setImageResource(R.drawable.tmall_detail_fav_selected);
			}
			
			@Override
			public void onCodeFail(String t) {
				
			}
		});
		postUtil_information.getData(params_information, Constans.REQUEST_GETPLANPRODUCTCOLLECTION_URL, "addFav", "POST");
	}

	@Override
	public void onClick(View view) {
		// Every click goes through ViewClickFilter.filter(); when it returns true the click is
		// dropped.
		if (!ViewClickFilter.filter()){			
		switch (view.getId()) {
		case R.id.title_btn_left:// 返回
			finish();
			break;
		case R.id.detail_go_bt:// 去领取
			// details are not loaded yet
			if (detailBean == null) {
				break;
			}
			// Type 1 submits an order; types 0, 2 and 3 open the phone dialog; any other type does
			// nothing.
			if ("0".equals(detailBean.details.type)) {
				showTelDialog();
			}
			if ("1".equals(detailBean.details.type)) {
				submitOrder();
			}
			if ("2".equals(detailBean.details.type)) {
				showTelDialog();
			}
			if ("3".equals(detailBean.details.type)) {
				showTelDialog();
			}
			break;
		case R.id.title_btn_right1:// 收藏
			// planId is the value read from the intent in initData.
			addFav(planId);
			break;

		default:
			break;
		}
		}
	}

	private void submitOrder() {
	}

	private void showTelDialog() {
	}

}
