/*
 * Shows the signed-in customer's coupons in a pull-to-refresh list and lets them redeem a code
 * typed into a text field. The intent extra "conponfrom" picks the endpoint and the request
 * fields. "user" sends only the customer id. Any other value also sends "orderType" and
 * "spenMoney" taken from the intent. getCheapList posts the request and, on a parsed reply,
 * replaces the adapter and toggles the empty-state layout. Pull-down, pull-up and a successful
 * redemption in exchangeGo all rerun that same fetch.
 */
package com.torleren.platform.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class MyCheapActivity extends TopActivity implements View.OnClickListener{
	private PullToRefreshListView mListView;
	private MyCheapAdapter myCheapAdapter; 
	private List<Cheap> cheapList; 
	private Code code;
	private EditText inputEditText;
	private ImageView getImageView;
	private LinearLayout nocheapLayout;
	private TextView shareTV ;
	private ProgressBar loadingBar;
	private RelativeLayout mycheapMainLayout;
	private String from;
	private String url;
	private String youhuifrom;
	private String ordertype;
	/***金额**/
	private String spenMoney;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.mycheap, null );
		addView(view); 
		// initView must run before initData. initData calls mListView.setEnabled and may start
		// getCheapList, whose callbacks use loadingBar, and both fields stay null until initView
		// assigns them.
		initView();
		initData();
	};
	 /**
	  * Stores the values getCheapList reads later. "from" must be set before any fetch, because
	  * getCheapList branches on from.equals. For "user" the list is disabled. Otherwise it is
	  * enabled, and the order type and amount are kept for the request. The first fetch starts
	  * only when a network is available and a user is logged in.
	  */
	 private void initData() {
		 if(getIntent()!=null){
			 from = getIntent().getExtras().getString("conponfrom");
			 youhuifrom=getIntent().getExtras().getString("youhuifrom");
			if(from.equals("user")){
				 mListView.setEnabled(false);
				 url=Constans.REQUEST_GETCOUPONSECAR_URL;
			}else{
				mListView.setEnabled(true);
				url=Constans.REQUEST_SELECTCOUPONSECAR_URL;
				ordertype=getIntent().getExtras().getString("orderType");
				spenMoney=getIntent().getExtras().getString("spenMoney");
				 
			}
			if(Utils.checkNetwork(MyCheapActivity.this)&&appContext.isLogin()){
				getCheapList(appContext.getUid(), url);
			} 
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
		mListView    = (PullToRefreshListView) findViewById(R.id.mycheap_listview);
		inputEditText= (EditText) findViewById(R.id.cheap_input_et);
		getImageView = (ImageView) findViewById(R.id.cheap_input_go);
		nocheapLayout= (LinearLayout) findViewById(R.id.cheap_no_layout);
		shareTV      = (TextView) findViewById(R.id.cheap_share_btn);
		getImageView.setOnClickListener(this);
		shareTV.setOnClickListener(this);
		mycheapMainLayout=(RelativeLayout) findViewById(R.id.mycheap_main_layout);
		// Touching the outer layout hides the soft keyboard of the focused view and also disables
		// the list. The touch counts as consumed only when a focused view exists and
		// hideSoftInputFromWindow reports that it hid the keyboard; otherwise the event passes on.
		mycheapMainLayout.setOnTouchListener(new View.OnTouchListener() {
			  @Override
			  public boolean onTouch(View arg0, MotionEvent arg1) {
			   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);   
			   mListView.setClickable(false); 
			   mListView.setEnabled(false); 
			   View focusView = getCurrentFocus();
			   return focusView != null && imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			  }
			 });
		// Both pull directions send the identical request, which has no page or offset, so either
		// gesture reloads the whole list instead of appending to it.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listview = mListView.getRefreshableView();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			  @Override
			  public void onPullDownToRefresh(
			    PullToRefreshBase<ListView> refreshView) {
					getCheapList(appContext.getUid(), url);
			 }
			  @Override
			  public void onPullUpToRefresh(
			    PullToRefreshBase<ListView> refreshView) { 
					getCheapList(appContext.getUid(), url);
			 } 
		});
		loadingBar   =( ProgressBar) findViewById(R.id.cheap_loadingbar);
	}
	
	/**
	 * The url parameter shadows the field, and every caller passes the field. customerId is always
	 * sent; the non-user branch adds codeType and spenMoney from the intent.
	 */
	private void getCheapList(String uid,String url){
		AjaxParams params = new AjaxParams();
		if(from.equals("user")){
			params.put("customerId", uid);
		}else{
			params.put("customerId", uid);
			params.put("codeType", ordertype);
			params.put("spenMoney", spenMoney);
			Logger.e("spen_money:"+spenMoney);
			Logger.e("code_type:"+ordertype);
			Logger.e("customer_id:"+uid);
		}
		final PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String msg) {
				// Both onSuccess and onFalure end the refresh animation and hide the spinner that
				// onStart showed.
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
				Logger.e("json:"+json);  
				Gson gson = new Gson();
				// The payload must be a JSON array of Cheap objects. Each reply builds a fresh
				// adapter and replaces the old one, so the list shows only the latest reply. For
				// example, "[]" gives size 0 and shows nocheapLayout.
				cheapList= gson.fromJson(json, new TypeToken<ArrayList<Cheap>>(){}.getType());
				// Passes an empty selected id and no handler, unlike MyCheapSelectActivity, which
				// supplies both.
				myCheapAdapter = new MyCheapAdapter(MyCheapActivity.this, cheapList,youhuifrom,"",null);
				mListView.setAdapter(myCheapAdapter);
				if(cheapList.size()>0){ 
					nocheapLayout.setVisibility(View.GONE);
				}else{
					nocheapLayout.setVisibility(View.VISIBLE);
				} 
			}
			
			@Override
			public void onCodeFail(String msg) { 
				 
			}
		});
		util.getData(params, url, "getCheapList", "POST");
	}
	
	/**
	 * Redeems a typed code. It sends the code as coupon_id together with customer_id, which are
	 * snake-case keys, unlike the camel-case keys of the list request.
	 */
	private void exchangeGo(String uid,String code){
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
				Logger.e("json:"+json); 
				showToast("兑换成功");
				// After a redemption the list is fetched again from the endpoint chosen in
				// initData.
				getCheapList(appContext.getUid(),url);
			}
			
			@Override
			public void onCodeFail(String msg) { 
				 
			}
		});
		util.getData(params, Constans.REQUEST_EXCHANGECOUPON_URL, "exchangeCode", "POST");
	}
	 
	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true, the click is dropped entirely.
		if(ViewClickFilter.filter()){
			return;
		}else{
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.cheap_input_go:
				
				// Only a zero-length code is rejected; a code made only of spaces is sent as it
				// is.
				if(inputEditText.getText().toString().length()==0){
					showToast("兑换码不能为空");
				}else{
					exchangeGo(appContext.getUid(), inputEditText.getText().toString());
				}
				break;
			case R.id.cheap_share_btn:
				// Sharing needs a login; without one, gotoLogin runs instead of opening
				// MyShareActivity.
				if(appContext.isLogin()){
					Intent intent = new Intent(MyCheapActivity.this,MyShareActivity.class);
					startActivity(intent); 
				}else{
					gotoLogin();
				}
				break;
			default:
				break;
			}
		}
	}

}
