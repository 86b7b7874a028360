/*
 * Lets the user pick one coupon for an order and returns it to the calling screen as an activity
 * result. initData reads the order type, amount, current coupon id and "youhuifrom" from the
 * intent, then fetches from the coupon-selection endpoint. getCheapList posts these values and
 * rebuilds the adapter from the JSON array reply. A pick leaves the screen through one of two
 * paths: tapping a row, handled in onitemClickListener, or a message to checkhanlder, which every
 * new adapter receives. Both paths call setResult(RESULT_OK) with the same coupon extras and then
 * finish.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.adapter.MyCheapAdapter;
import com.torleren.platform.user.bean.Cheap;
import com.torleren.platform.user.bean.Code;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MyCheapSelectActivity extends TopActivity implements View.OnClickListener {
	private PullToRefreshListView mListView;
	private MyCheapAdapter myCheapAdapter;
	private List<Cheap> cheapList;
	private Code code;
	private EditText inputEditText;
	private ImageView getImageView;
	private LinearLayout nocheapLayout;
	private TextView shareTv;
	private ProgressBar loadingBar;
	private String from;
	private String url; 
	private String ordertype;
	private String spenMoney;
	private String conponid;
	private CheckBox box;
	private String youhuifrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.mycheap, null);
		addView(view);
		initView();
		initData();
	}

	private void initData() {
		if (getIntent() != null) {
			// getStringExtra returns null for a missing key, so absent extras leave these fields
			// null, and they are still put into the request params.
			from = getIntent().getStringExtra("conponfrom");
			youhuifrom=getIntent().getStringExtra("youhuifrom");
			conponid=getIntent().getStringExtra("conponid");
			ordertype = getIntent().getStringExtra("orderType");
			spenMoney = getIntent().getStringExtra("spenMoney");

		}
		// The endpoint is set outside the intent check, so this screen always queries the
		// selection URL, whatever "conponfrom" holds.
		url = Constans.REQUEST_SELECTCOUPONSECAR_URL;
		if (Utils.checkNetwork(MyCheapSelectActivity.this) && appContext.isLogin()) {
			getCheapList(appContext.getUid(), url);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		btnLeft.setOnClickListener(this);
		titleArrow.setVisibility(View.GONE);
		titleView.setText("我的优惠券");
		mListView = (PullToRefreshListView) findViewById(R.id.mycheap_listview);
		inputEditText = (EditText) findViewById(R.id.cheap_input_et);
		getImageView = (ImageView) findViewById(R.id.cheap_input_go);
		nocheapLayout = (LinearLayout) findViewById(R.id.cheap_no_layout);
		shareTv = (TextView) findViewById(R.id.cheap_share_btn);
		getImageView.setOnClickListener(this);
		shareTv.setOnClickListener(this);
		// Pull-down and pull-up both rerun the full request, which has no paging.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnItemClickListener(new onitemClickListener());
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCheapList(appContext.getUid(), url);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCheapList(appContext.getUid(), url);
			}
		});
		loadingBar = (ProgressBar) findViewById(R.id.cheap_loadingbar);
	}

	private void getCheapList(String uid, String url) {
		AjaxParams params = new AjaxParams();
		// This screen has no "user" branch, so the order type and amount are always sent alongside
		// customerId.
		params.put("customerId", uid);
		params.put("codeType", ordertype);
		params.put("spenMoney", spenMoney);
		Logger.e("spen_money:" + spenMoney);
		Logger.e("code_type:" + ordertype);
		Logger.e("customer_id:" + uid);
		final PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String msg) {
				mListView.onRefreshComplete();
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				mListView.onRefreshComplete();
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) {
				Logger.e("json:" + json);
				 
				cheapList = new Gson().fromJson(json, new TypeToken<ArrayList<Cheap>>() {
				}.getType());
				// Each rebuild hands the new adapter the id of the coupon chosen earlier and the
				// result handler.
				myCheapAdapter = new MyCheapAdapter(MyCheapSelectActivity.this, cheapList,youhuifrom,conponid,checkhanlder);
				mListView.setAdapter(myCheapAdapter);
				// An empty array, such as "[]", shows nocheapLayout in place of rows.
				if (cheapList.size() > 0) {
					nocheapLayout.setVisibility(View.GONE);
				} else {
					nocheapLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onCodeFail(String msg) {

			}
		});
		util.getData(params, url, "getCheapList", "POST");
	}

	private void exchangeGo(String uid, String code) {
		AjaxParams params = new AjaxParams();
		params.put("customer_id", uid);
		params.put("coupon_id", code);
		final PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String msg) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) {
				Logger.e("json:" + json);
				showToast("兑换成功");
				// After a successful redemption the coupon list is fetched again.
				getCheapList(appContext.getUid(), url);
			}

			@Override
			public void onCodeFail(String msg) {

			}
		});
		util.getData(params, Constans.REQUEST_EXCHANGECOUPON_URL, "exchangeCode", "POST");
	}

	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true, the click is ignored.
		if (ViewClickFilter.filter()) {
			return;
		} else {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.cheap_input_go:

				// Only a zero-length code is rejected before the request.
				if (inputEditText.getText().toString().length() == 0) {
					showToast("兑换码不能为空");
				} else {
					exchangeGo(appContext.getUid(), inputEditText.getText().toString());
				}
				break;
			case R.id.cheap_share_btn:
				if (appContext.isLogin()) {
					Intent intent = new Intent(MyCheapSelectActivity.this, MyShareActivity.class);
					startActivity(intent);
				} else {
					gotoLogin();
				}
				break;
			default:
				break;
			}
		}
	}

	class onitemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			if (ViewClickFilter.filter()) {
				return;
			} else {
				// the list has a refresh header, so adapter positions are shifted by one
				Cheap ch = (Cheap) myCheapAdapter.getItem(position-1);

				// The tapped row's checkbox is checked, and the adapter gets the selected index
				// and is redrawn. The box is then unchecked when getPos reports the index just
				// passed to setPos, and checked otherwise. The screen finishes right after this.
				CheckBox box = (CheckBox) view.findViewById(R.id.mycheap_checkbox);
			    box.setChecked(true); 
			    myCheapAdapter.setPos(position-1); 
			    myCheapAdapter.notifyDataSetChanged();
			    if(myCheapAdapter.getPos()==position-1){
			    	box.setChecked(false);
			    }else{
			    	box.setChecked(true);
			    } 
				// "price" and "deduction_amount" both carry deductionAmount. The condition key is
				// spelled "conditon_amount", and the caller must read it with that spelling. "pos"
				// is the adapter index, so tapping ListView position 3 returns pos 2.
				Intent intent = new Intent();
				intent.putExtra("from", "avaliable");
				intent.putExtra("price", ch.deductionAmount);
				intent.putExtra("desc", ch.couponUseDescribe);
				intent.putExtra("conponid", ch.id);
				intent.putExtra("endDate", ch.endDate);
				intent.putExtra("deduction_amount", ch.deductionAmount);
				intent.putExtra("coupon_type", ch.couponType);
				intent.putExtra("conditon_amount", ch.conditionAmount);
			    intent.putExtra("discountRate", ch.discountRate);
				intent.putExtra("pos",position-1); 
				setResult(RESULT_OK, intent);
				finish(); 
			}
		}

	}
	
	/**
	 * Constructed without a Looper argument, so it runs handleMessage on the thread that creates
	 * the activity. A what of 1 expects a Cheap in obj and returns the same keys as a row tap,
	 * except "pos". A what of 2 returns every key as an empty string, so the caller gets no coupon
	 * data. Any other what is ignored.
	 */
	Handler checkhanlder = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				Cheap ch=(Cheap) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("from", "avaliable");
				intent.putExtra("price", ch.deductionAmount);
				intent.putExtra("desc", ch.couponUseDescribe);
				intent.putExtra("conponid", ch.id);
				intent.putExtra("endDate", ch.endDate);
				intent.putExtra("deduction_amount", ch.deductionAmount);
				intent.putExtra("coupon_type", ch.couponType);
				intent.putExtra("conditon_amount", ch.conditionAmount);
				intent.putExtra("discountRate", ch.discountRate);
				setResult(RESULT_OK, intent);
				finish(); 
			}else if (msg.what==2) {
				Intent intent = new Intent();
				intent.putExtra("from", "avaliable");
				intent.putExtra("price", "" );
				intent.putExtra("desc", "");
				intent.putExtra("conponid", "");
				intent.putExtra("endDate", "");
				intent.putExtra("deduction_amount","");
				intent.putExtra("coupon_type", "");
				intent.putExtra("conditon_amount", "");
				intent.putExtra("discountRate", "");
				setResult(RESULT_OK, intent);
				finish(); 
			}
			
		}
	};
	
}
