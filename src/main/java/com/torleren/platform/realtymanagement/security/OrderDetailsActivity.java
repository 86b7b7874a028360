/*
 * Shows one service order's details and lets the user pay for it, cancel it, share it, or open its
 * complaint and evaluation screens. queryOrderDetail posts the order number chosen in initData and
 * stores the reply in okBean and thorBean. It then switches the layouts, the progress-track images
 * and the right title button by order status. It runs on create, on resume, on pull-to-refresh and
 * when the countdown ends. Payment goes from the pay button through showPayDialog (amount) and
 * showPayMethodDialog (method list) to payHandler, which starts Alipay or WeChat Pay; Alipay
 * results come back through mHandler, and the activity stays registered as the static WeChat Pay
 * callback while it is alive.
 */
package com.torleren.platform.realtymanagement.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.realtymanagement.repairService.bean.SubmitOkBean;
import com.torleren.platform.realtymanagement.repairService.bean.ThorBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ShareDialog;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wxapi.WXPayEntryActivity;
import com.tencent.tauth.Tencent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WXPayOnRespInterface so that WXPayEntryActivity can reach success, error and cancel
 * through its static field, which initData sets to this activity.
 */
public class OrderDetailsActivity extends TopActivity implements WXPayEntryActivity.WXPayOnRespInterface{
	private CircleImageView empIcon;
	private TextView empName;
	private TextView empAge;
	private TextView empProvince;
	private TextView empAssess;
	private RatingBar empRatingbar;
	private LinearLayout relativeLayout;
	private LinearLayout submitLayout;
	private TextView downTime;
	private TextView orderAddress;
	private TextView serviceTime;
	private TextView createTime;
	private TextView orderType;
	private TextView orderDesc;
	private PullToRefreshScrollView scrollView;

	private ImageView blueOne;
	private ImageView darkLine1;
	private ImageView darkTwo;
	private ImageView darkLine2;
	private ImageView darkThree;
	
	private TextView submitTv;
	private TextView acceptedTv;
	private TextView finishedTv;
	private ImageView phoneIcon;
	private LinearLayout orderLayout;
	/**
	 * The single live countdown. queryOrderDetail cancels and replaces it on each status refresh,
	 * and onDestroy cancels it.
	 */
	private MyCount mc;
	private ListView mPayMethodListView;
	private OrderPayMethodAdapter orderPayMethodAdapter;
	private ImageView addIv;
	private ImageView cutIv;
	private TextView goAssessTv;
	private ProgressBar loadingbar;
	private TextView anbaoPay;
	private List<PaymentMethod> paymentMethods;
	private LinearLayout assessLayout;
	/**
	 * These are the msg.what values that mHandler dispatches on.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Set from moneyTv's text at the moment a payment method is picked in payHandler.
	 */
	private String money;
	private TextView existOk, existCancel;
	/**
	 * Replaced on every successful query. initData puts empty beans here first, so click handlers
	 * that read okBean.emp_mobile or emp_id before the first reply find an object.
	 */
	private SubmitOkBean okBean;
	private ThorBean thorBean;
	private LinearLayout serLayoutTv;
	private TextView moneyTv;
	/**
	 * Holds the last down_time from the server, used directly as the countdown length in
	 * milliseconds.
	 */
	long ms;
	private String label_name;
	private String label_id;
	/**
	 * orderNum, not orderId, is the key sent by every request; initData copies orderId into it
	 * only when the type extra is "1".
	 */
	private String orderId;
	private String classType;
	private String orderNum;
	private ShareDialog shareDialog;
	private String service_time;
	/**
	 * Kept as a field because payHandler dismisses it after a method is chosen; only
	 * showPayMethodDialog assigns it.
	 */
	MyDialog payMethodDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is added through TopActivity's addView before initView runs, because the
		// findViewById calls there need these views attached.
		View view = View.inflate(this, R.layout.anbao_order_layout, null);
		addView(view);
		
		// The order matters: views are bound first, initData then sets orderNum, and only then can
		// the query send it.
		initView();
		initData();
		queryOrderDetail();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the overlay when returning, for example from the evaluation or payment screens,
		// before the order is fetched again.
		bgView.setVisibility(View.GONE);

		queryOrderDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static callback only if it still points here, so a newer instance that
		// registered later keeps its registration.
		if (WXPayEntryActivity.wXPayOnRespInterface == this) {
			WXPayEntryActivity.wXPayOnRespInterface = null;
		}
		
		// Stops the timer so its onTick and onFinish no longer touch views or send queries after
		// the activity is destroyed.
		if(mc != null){
			mc.cancel();
		}
	}
	
	/**
	 * Posts order_no and rebuilds the page from the reply. onStart shows the loading bar and the
	 * bgView overlay, and both onSuccess and onFalure hide them and end the pull-to-refresh, so
	 * the spinner is reset either way.
	 */
	private void queryOrderDetail() {
		final AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		Logger.e("order_no:"+orderNum);
		final PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String t) {
				scrollView.onRefreshComplete();
				loadingbar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}
			@Override
			public void onStart() {
				loadingbar.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFalure() {
				scrollView.onRefreshComplete();
				loadingbar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}
			@Override
			public void onCodeSuccess(String t) throws JSONException {
				// The reply must hold both the orderDetail and employeeUser objects; getJSONObject
				// throws JSONException if either key is missing, before any view is changed.
				JSONObject obj = new JSONObject(t);
				
				JSONObject detailObj = obj.getJSONObject("orderDetail");
				okBean = new Gson().fromJson(detailObj.toString(), SubmitOkBean.class);
				
				JSONObject thorObj = obj.getJSONObject("employeeUser");
				thorBean = new Gson().fromJson(thorObj.toString(), ThorBean.class);
				if (okBean != null) {
					orderType.setText(okBean.label_name);
					orderAddress.setText(okBean.addr);
					serviceTime.setText(okBean.create_time);
					// When is_atonce is "1" the time field reads "立即" (immediately) instead of a
					// clock time.
					if (okBean.is_atonce.equals("1")) {
						createTime.setText("立即");
					}else {
						createTime.setText(okBean.service_time);
					}
					orderDesc.setText(""+okBean.order_desc);
					
					// In status os01 only the first track step is blue, the employee card and
					// submit area are hidden, the title button is shown, and a countdown starts
					// from down_time.
					if("os01".equals(okBean.status)){
						if(!"".equals(ms)){
							ms = okBean.down_time;
							// Any earlier timer is cancelled first so that repeated refreshes
							// never stack countdowns. Only a positive down_time starts one: 125000
							// gives a 02:05 countdown that ticks every 1000 ms.
							if(mc != null){
								mc.cancel();
								mc = null;
							}
							if (ms > 0) {
								downTime.setVisibility(View.VISIBLE);
								mc = new MyCount(ms, 1000);
								mc.start();
							}else {
								downTime.setVisibility(View.GONE);
							}
						}
						serLayoutTv.setVisibility(View.VISIBLE);
						relativeLayout.setVisibility(View.GONE);
						submitLayout.setVisibility(View.GONE);
						submitLayout.setVisibility(View.GONE);
						orderLayout.setVisibility(View.VISIBLE);
						btnRight2.setVisibility(View.VISIBLE);
						blueOne.setImageResource(R.drawable.track_icon_blue_one);
						darkLine1.setImageResource(R.drawable.track_dark_line);
						
						darkTwo.setImageResource(R.drawable.track_icon_dark_two);
						darkLine2.setImageResource(R.drawable.track_dark_line);
						darkThree.setImageResource(R.drawable.track_icon_dark_three);
						submitTv.setTextColor(getResources().getColor(R.color.textColor_333333));
						acceptedTv.setTextColor(getResources().getColor(R.color.textColor_999999));
						finishedTv.setTextColor(getResources().getColor(R.color.textColor_999999));
					}else if("os02".equals(okBean.status)){
						// In status os02 the first two steps are blue, the employee card is shown
						// and the countdown text is hidden.
						serLayoutTv.setVisibility(View.VISIBLE);
						downTime.setVisibility(View.GONE);
						relativeLayout.setVisibility(View.VISIBLE);
						orderLayout.setVisibility(View.VISIBLE);
						submitLayout.setVisibility(View.GONE);
						blueOne.setImageResource(R.drawable.track_icon_blue_one);
						darkLine1.setImageResource(R.drawable.track_blue_line);
						
						darkTwo.setImageResource(R.drawable.track_icon_blue_two);
						darkLine2.setImageResource(R.drawable.track_dark_line);
						darkThree.setImageResource(R.drawable.track_icon_dark_three);
						submitTv.setTextColor(getResources().getColor(R.color.textColor_333333));
						acceptedTv.setTextColor(getResources().getColor(R.color.textColor_333333));
						finishedTv.setTextColor(getResources().getColor(R.color.textColor_999999));
						
					}else if("os06".equals(okBean.status)){
						// In status os06 all three steps are blue and the submit area is shown.
						// The title button is relabelled "投诉" and gets a new listener that opens
						// the complaint screen with order_no; that listener stays for the rest of
						// the activity's life.
						serLayoutTv.setVisibility(View.VISIBLE);
						downTime.setVisibility(View.GONE);
						relativeLayout.setVisibility(View.VISIBLE);
						submitLayout.setVisibility(View.VISIBLE);
						orderLayout.setVisibility(View.VISIBLE);
						blueOne.setImageResource(R.drawable.track_icon_blue_one);
						darkLine1.setImageResource(R.drawable.track_blue_line);
						
						darkTwo.setImageResource(R.drawable.track_icon_blue_two);
						darkLine2.setImageResource(R.drawable.track_blue_line);
						darkThree.setImageResource(R.drawable.track_icon_blue_three);
						submitTv.setTextColor(getResources().getColor(R.color.textColor_333333));
						acceptedTv.setTextColor(getResources().getColor(R.color.textColor_333333));
						finishedTv.setTextColor(getResources().getColor(R.color.textColor_333333));
						
						btnRight2.setText("投诉");
						
						btnRight2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!ViewClickFilter.filter()){
									Intent intent = new Intent(OrderDetailsActivity.this,SecurityComplaintActivity.class);
									intent.putExtra("order_no", orderNum);
									startActivity(intent);
								}
							}
						});
					}else if("os07".equals(okBean.status)||"os09".equals(okBean.status)){
						// In status os07 or os09 the employee card shows only if employeeUser was
						// not the empty object "{}". The order and submit areas and the title
						// button are hidden, and the track images keep whatever was set before.
						if (!thorObj.toString().equals("{}")) {
							relativeLayout.setVisibility(View.VISIBLE);
						}else {
							relativeLayout.setVisibility(View.GONE);
						}
						
						serLayoutTv.setVisibility(View.VISIBLE);
						downTime.setVisibility(View.GONE);
						submitLayout.setVisibility(View.GONE);
						orderLayout.setVisibility(View.GONE);
						btnRight2.setVisibility(View.GONE);
					}
					
					// When isComment is "1", the evaluate button is relabelled "分享" and its
					// listener replaced, so later taps fetch share content instead of reaching
					// onClick.
					if("1".equals(okBean.isComment)){
						goAssessTv.setText("分享");
						goAssessTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getShareContent();
							}
						});
					}
				}
				
				// Fills the employee card. headPic is appended to WG_REQUEST_URL, and the same
				// default drawable serves as both placeholder and error image.
				if (thorBean != null) {
					empAssess.setText(thorBean.commentCount+"人评价");
					empName.setText(thorBean.realName);
					empProvince.setText(thorBean.province);
					empAge.setText(thorBean.age+"岁");
					empRatingbar.setRating(thorBean.star_num);
					Logger.e("=-=-=-=-=-="+thorBean.province);
					ShowImgUtil.setIcon(OrderDetailsActivity.this, Constans.WG_REQUEST_URL + thorBean.headPic, empIcon, 
							R.drawable.tmall_class_default, R.drawable.tmall_class_default);
				}
			}
			
			@Override
			public void onCodeFail(String t) {
				
			}
		});
		util.getData(params, Constans.REQUEST_QUERYORDERDETAIL_URL, "queryorderdetail", "POST");
	}
	
	/**
	 * Posts type "C", turns the whole reply into a ShareBean and shows it in a ShareDialog. The
	 * other callbacks are empty, so a failed request shows nothing.
	 */
	private void getShareContent() {
		AjaxParams params = new AjaxParams();
		params.put("type", "C");
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String t) {
				
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFalure() {
				
			}
			
			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject object = new JSONObject(t);
				ShareBean shareBean = new Gson().fromJson(object.toString(), ShareBean.class);
				if (shareBean != null) {
					shareDialog = new ShareDialog(OrderDetailsActivity.this, R.style.mydialog, shareBean);
					shareDialog.show();
				}
			}
			
			@Override
			public void onCodeFail(String t) {
				
			}
		});
		util.getData(params, Constans.REQUEST_HOOMGETSHAREINFO_URL, "getShareContent", "POST");
	}

	/**
	 * Countdown used in status os01. It shows the remaining time every tick and, at the end,
	 * queries the order again so that a status change on the server shows up.
	 */
	class MyCount extends CountDownTimer{
		
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}
		@Override
		public void onFinish() {
			// The refresh is asynchronous, so the cancel below acts on the timer that has just
			// finished; the later reply may then create a new mc.
			queryOrderDetail();
    		if(mc != null){
    			mc.cancel();
    		}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Formats the remaining milliseconds as a time in GMT, so no local offset is added:
			// 125000 ms shows as "02:05".
			SimpleDateFormat fmt=new SimpleDateFormat("mm:ss");
			fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			downTime.setText(""+fmt.format(millisUntilFinished));
		}
	}
	
	private void initView(){
		serLayoutTv = (LinearLayout) findViewById(R.id.service_layout_tv);
		orderLayout = (LinearLayout) findViewById(R.id.order_layout);
		loadingbar = (ProgressBar) findViewById(R.id.anbao_alipay_loading);
		anbaoPay = (TextView) findViewById(R.id.anbao_pay);
		// anbaoPay, goAssessTv and assessLayout all route their taps to this activity's onClick
		// switch.
		anbaoPay.setOnClickListener(this);
		relativeLayout = (LinearLayout) findViewById(R.id.anbao_relative_layout);
		empName = (TextView) findViewById(R.id.anbao_emp_name);
		empAge = (TextView) findViewById(R.id.anbao_emp_age);
		empProvince = (TextView) findViewById(R.id.anbao_emp_province);
		empAssess = (TextView) findViewById(R.id.anbao_emp_assess);
		empRatingbar = (RatingBar) findViewById(R.id.anbao_emp_ratingbar);
		empIcon = (CircleImageView) findViewById(R.id.anbao_emp_icon);
		
		submitLayout = (LinearLayout) findViewById(R.id.anbao_submit_layout);
		downTime = (TextView) findViewById(R.id.anbao_down_time);
		orderAddress = (TextView) findViewById(R.id.anbao_order_address);
		serviceTime = (TextView) findViewById(R.id.anbao_service_time);
		createTime = (TextView) findViewById(R.id.anbao_create_time);
		orderType = (TextView) findViewById(R.id.anbao_service_type);
		orderDesc = (TextView) findViewById(R.id.anbao_desc_tv);
		blueOne = (ImageView) findViewById(R.id.image_one);
		darkLine1 = (ImageView) findViewById(R.id.image_two);
		
		darkTwo = (ImageView) findViewById(R.id.image_three);
		darkLine2 = (ImageView) findViewById(R.id.image_four);
		darkThree = (ImageView) findViewById(R.id.image_five);
		goAssessTv = (TextView) findViewById(R.id.anbao_go_assess);
		goAssessTv.setOnClickListener(this);
		assessLayout = (LinearLayout) findViewById(R.id.anbao_assessList_layout);
		assessLayout.setOnClickListener(this);
		submitTv = (TextView) findViewById(R.id.anbao_submit_tv);
		acceptedTv = (TextView) findViewById(R.id.anbao_accepted_tv);
		finishedTv = (TextView) findViewById(R.id.anbao_finished_tv);
		
		scrollView = (PullToRefreshScrollView) findViewById(R.id.anbao_updata_scrollview);
		// PULL_FROM_START allows only the pull-down gesture, so in this mode refreshes come
		// through onPullDownToRefresh.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// With no network, a toast is shown and the refresh ends at once, so the indicator
				// resets without sending a request.
				if (!Utils.checkNetwork(OrderDetailsActivity.this)) {
					showToast("网络貌似有问题，请稍后再试");
					scrollView.onRefreshComplete();
					return;
				}else {
					queryOrderDetail();
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (!Utils.checkNetwork(OrderDetailsActivity.this)) {
					showToast("网络貌似有问题，请稍后再试");
					scrollView.onRefreshComplete();
					return;
				}else {
					queryOrderDetail();
				}
			}
		});
	}
	
	private void initData() {
		thorBean = new ThorBean();
		okBean = new SubmitOkBean();
				
		Intent intent = getIntent();
		// The source of the order number depends on the type extra: "1" reuses orderId, and any
		// other value reads order_no.
		if (intent != null) {
			label_name = intent.getExtras().getString("label_name");
			label_id = intent.getExtras().getString("label_id");
			classType = intent.getExtras().getString("type");
			service_time = intent.getExtras().getString("service_time");
			Logger.e("classType"+classType);
			orderId = intent.getExtras().getString("orderId");
			Logger.e("order_id_id"+orderId);
			if ("1".equals(classType)) {
				orderNum = orderId;
			}else {
				orderNum = intent.getExtras().getString("order_no");
			}
		}
		
		titleView.setText("订单详情");
		btnLeft.setOnClickListener(this);
		titileleftTextView.setText("返回");
		titileleftTextView.setVisibility(View.INVISIBLE);
		titileleftTextView.setOnClickListener(this);
		
		// The default right button says "取消订单" (cancel order) and goes through onClick; the os06
		// branch of the query later replaces its text and listener.
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setOnClickListener(this);
		btnRight2.setText("取消订单");
		
		phoneIcon = (ImageView) findViewById(R.id.anbao_phone_icon);
		phoneIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
					if (isFinishing()) {
						return;
					}
					// Reads emp_mobile at tap time, so the number comes from the latest query
					// reply.
					showDialDialog(okBean.emp_mobile);
				}
			}
		});
		
		// Registers for WeChat Pay responses; onDestroy removes the registration only while it
		// still points here.
		WXPayEntryActivity.wXPayOnRespInterface = this;
	}
	
	/**
	 * Shows a confirmation dialog with the number to call. OK dials through Utils.dialTel and
	 * closes it; touches outside are ignored, so only the two buttons close it.
	 */
	private void showDialDialog(final String tel){
			final MyDialog myDialog = new MyDialog(this, R.style.mydialog,R.layout.dial_dialog);
			myDialog.setCanceledOnTouchOutside(false);
			myDialog.show();
			TextView dialTv = (TextView) myDialog.findViewById(R.id.dial_tv);
			TextView ok = (TextView) myDialog.findViewById(R.id.ok);
			TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
			dialTv.setText(tel);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) { 
					if (!ViewClickFilter.filter()) {
						Utils.dialTel(tel,OrderDetailsActivity.this);  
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the Tencent SDK with ShareDialog's listener, so share
		// callbacks arrive even when the request code is not 1.
		Tencent.onActivityResultData(requestCode, resultCode, data, ShareDialog.baseUiListener );
		
		// Request code 1 matches the evaluation screen started from onClick. Its coin, isShowCoin,
		// money and isFinish extras are passed to showIntegral.
		if(resultCode == Activity.RESULT_OK && requestCode == 1){
			String coin = data.getExtras().getString("coin");
			String isShowCoin = data.getExtras().getString("isShowCoin");
			String money = data.getExtras().getString("money");
			String isFinish = data.getExtras().getString("isFinish");
			showIntegral(coin, isShowCoin, money, isFinish);
		}
	}

	@Override
	public void onClick(View v) {
		// A true result from ViewClickFilter.filter drops the tap, which guards every case below
		// against quick repeated taps.
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				// Sets the same wgdetail flag as onBackPressed and a successful cancellation,
				// before closing.
				AppContext.wgdetail = "wgdetail";
				finish();
				break;
			case R.id.anbao_pay:
				if (isFinishing()) {
					return;
				}
				showPayDialog();
				break;
			
			case R.id.anbao_go_assess:
				// Passes both beans as Serializable along with the order and label data, and
				// starts the screen for result code 1, which onActivityResult handles.
				Intent assessIntent = new Intent(OrderDetailsActivity.this,SecurityEvaluateActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("thorBean", thorBean);
				mBundle.putSerializable("okBean", okBean);
				assessIntent.putExtras(mBundle);
				assessIntent.putExtra("order_no", orderNum);
				assessIntent.putExtra("emp_mobile", okBean.emp_mobile);
				assessIntent.putExtra("label_name", label_name);
				assessIntent.putExtra("label_id", label_id);
				startActivityForResult(assessIntent,1);
				break;
			case R.id.title_btn_right3:
				if (isFinishing()) {
					return;
				}
				showCancelDialog();
				break;
			
			case R.id.anbao_assessList_layout:
				// Opens the employee's evaluation list, keyed by emp_id from the latest order
				// reply.
				Intent intent = new Intent(OrderDetailsActivity.this,EvaluateListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("thorBean", thorBean);
				intent.putExtras(bundle);
				intent.putExtra("emp_id",okBean.emp_id);
				intent.putExtra("emp_mobile", okBean.emp_mobile);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Confirmation dialog for cancelling. OK closes the dialog before cancelOrder sends its
	 * request; a touch outside closes it like the cancel button.
	 */
	private void showCancelDialog() {
		final MyDialog dialog = new MyDialog(this, R.style.mydialog,R.layout.cancel_order_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView ok = (TextView) dialog.findViewById(R.id.exist_ok);
		TextView cancel = (TextView) dialog.findViewById(R.id.exist_cancel);
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
					dialog.dismiss();
					cancelOrder();
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Sets the same wgdetail flag as the title back button before leaving.
		AppContext.wgdetail = "wgdetail";
		finish();
	}

	/**
	 * Amount picker that starts at 10 and is changed with the add and cut buttons. moneyTv is kept
	 * in a field so that payHandler can read the chosen amount after this dialog has closed.
	 */
	private void showPayDialog() {
		final MyDialog myDialog = new MyDialog(this, R.style.mydialog,R.layout.anbao_pay_dialog);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
		moneyTv = (TextView) myDialog.findViewById(R.id.money_tv);
		moneyTv.setText("10");
		existOk = (TextView) myDialog.findViewById(R.id.exist_ok);
		existOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the amount dialog before opening the method dialog; moneyTv still refers
				// to its text view, so the amount can still be read.
				if (myDialog.isShowing()) {
					myDialog.cancel();
				}
				if (isFinishing()) {
					return;
				}
				showPayMethodDialog();
			}
		});
		
		existCancel = (TextView) myDialog.findViewById(R.id.exist_cancel);
		existCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
					myDialog.dismiss();
				}
			}
		});
		
		// Amount is kept between 1 and 200
		addIv = (ImageView) myDialog.findViewById(R.id.add_iv);
		addIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
					// Worked case: at 199 a tap makes 200, greys out and disables add, and shows
					// 200. At 10 a tap makes 11 and leaves both buttons enabled. The 201 branch
					// pulls the value back to 200.
					int num = Integer.parseInt(moneyTv.getText().toString());
					if (++num == 200) {
						addIv.setImageResource(R.drawable.service_add_dark);
						addIv.setEnabled(false);
					}else {
						addIv.setImageResource(R.drawable.service_add_yellow);
						addIv.setEnabled(true);
					}
					if (num == 201) {
						num = 200;
						addIv.setImageResource(R.drawable.service_add_dark);
						addIv.setEnabled(false);
						cutIv.setImageResource(R.drawable.service_cut_yellow);
						cutIv.setEnabled(true);
					}
					if (num < 200) {
						addIv.setImageResource(R.drawable.service_add_yellow);
						addIv.setEnabled(true);
						cutIv.setImageResource(R.drawable.service_cut_yellow);
						cutIv.setEnabled(true);
					}
					moneyTv.setText(""+num);
				}
			}
		});
		
		cutIv = (ImageView) myDialog.findViewById(R.id.cut_iv);
		cutIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
					// Worked case: at 2 a tap makes 1 and greys out and disables cut. At 10 a tap
					// makes 9 and leaves both enabled. The 0 branch pulls the value back to 1.
					int num = Integer.parseInt(moneyTv.getText().toString());
					if (--num == 1) {
						cutIv.setImageResource(R.drawable.service_cut_dark);
						cutIv.setEnabled(false);
					}else {
						cutIv.setImageResource(R.drawable.service_cut_yellow);
						cutIv.setEnabled(true);
					}
					if (num == 0) {
						num = 1;
						cutIv.setImageResource(R.drawable.service_cut_dark);
						addIv.setImageResource(R.drawable.service_add_yellow);
						addIv.setEnabled(true);
						cutIv.setEnabled(false);
					}
					if (num > 1) {
						cutIv.setImageResource(R.drawable.service_cut_yellow);
						cutIv.setEnabled(true);
						addIv.setImageResource(R.drawable.service_add_yellow);
						addIv.setEnabled(true);
					}
					moneyTv.setText(""+num);
				}
			}
		});
	}
	
	/**
	 * Bottom dialog listing the payment methods. The list order is fixed, Alipay at index 0 and
	 * WeChat Pay at index 1, which is the position numbering payHandler relies on; the adapter
	 * gets payHandler so that it can post the chosen position.
	 */
	private void showPayMethodDialog() {
		payMethodDialog = new MyDialog(this, R.style.mydialog,R.layout.pay_item_popupwindows);
		payMethodDialog.setCanceledOnTouchOutside(true);
		payMethodDialog.show();
		
		DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stretches the dialog to the screen's pixel width, keeps its current height, and pins it
		// to the bottom.
		payMethodDialog.getWindow().setLayout(dm.widthPixels, payMethodDialog.getWindow().getAttributes().height);
		payMethodDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		mPayMethodListView = (ListView) payMethodDialog.findViewById(R.id.paymethod_lv);
		paymentMethods = new ArrayList<PaymentMethod>();
		PaymentMethod method = new PaymentMethod();
		method.setName("支付宝支付");
		method.setPid("alipay");
		paymentMethods.add(method);
		PaymentMethod method1 = new PaymentMethod();
		method1.setName("微信支付");
		method1.setPid("weixin");
		paymentMethods.add(method1);
		orderPayMethodAdapter = new OrderPayMethodAdapter(this, paymentMethods, payHandler);
		mPayMethodListView.setAdapter(orderPayMethodAdapter);
		
		Button bt4 = (Button) payMethodDialog.findViewById(R.id.item_popupwindows_cancel);
        bt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        if(!ViewClickFilter.filter()){
		        	payMethodDialog.dismiss();
		        }
			}
		});
	}
	
	/**
	 * Popup form of the method list. Building it shows it at once at the bottom of parent, and it
	 * fills the same mPayMethodListView, paymentMethods and orderPayMethodAdapter fields as
	 * showPayMethodDialog.
	 */
	class PayPopupWindows extends PopupWindow{
    	@SuppressWarnings("deprecation")
		public PayPopupWindows(Context mContext , View parent){
    		View view = View.inflate(mContext , R.layout.pay_item_popupwindows, null);
    		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.share_ani_in));
    		
    		LinearLayout ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);    
    		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.share_ani_in));
    		setFocusable(false);
    		setWidth(LayoutParams.MATCH_PARENT);
    		setHeight(LayoutParams.MATCH_PARENT);
    		setContentView(view);
    		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    		update();
			mPayMethodListView = (ListView) view.findViewById(R.id.paymethod_lv);
			paymentMethods = new ArrayList<PaymentMethod>();
			PaymentMethod method = new PaymentMethod();
			method.setName("支付宝支付");
			method.setPid("alipay");
			paymentMethods.add(method);
			PaymentMethod method1 = new PaymentMethod();
			method1.setName("微信支付");
			method1.setPid("weixin");
			paymentMethods.add(method1);
			orderPayMethodAdapter = new OrderPayMethodAdapter(OrderDetailsActivity.this, paymentMethods, payHandler);
			mPayMethodListView.setAdapter(orderPayMethodAdapter);
			
	        Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
	        bt4.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    			if(!ViewClickFilter.filter()){
	    				dismiss();
	    			}
	    			}
	    		});
    	}
    }
	
	// Position 0 is Alipay, any other position is WeChat Pay
	Handler payHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// msg.obj carries the list position as text. Both branches close the method dialog
				// and send order_no and the current amount. Only AliPayUtil is given mHandler; the
				// WeChat result arrives through the WXPayOnRespInterface methods.
				int position = Integer.parseInt(msg.obj.toString());
				if(position == 0){
					money = moneyTv.getText().toString();
					payMethodDialog.dismiss();
					Logger.e("orderid:"+orderNum);
					Logger.e("money:"+money);
					AjaxParams params = new AjaxParams();
					params.put("order_no", orderNum);
					params.put("money", money);
					new AliPayUtil(OrderDetailsActivity.this, mHandler, loadingbar, Constans.REQUEST_GETPAYINFO_URL).goToPay(params);
				}else {
					payMethodDialog.dismiss();
					money = moneyTv.getText().toString();
					AjaxParams params = new AjaxParams();
					params.put("order_no", orderNum);
					params.put("money", money);
					new WxPayUtil(OrderDetailsActivity.this, loadingbar, Constans.REQUEST_GETWXPAYINFO_URL).getOrderParamesToPay(params);
				}
			}
		};
	};
	
	/**
	 * Handles Alipay results. Result parses the raw string; status 9000 shows success and closes
	 * the page, 8000 shows that the result is still being confirmed, and any other status shows
	 * failure. SDK_CHECK_FLAG only shows its object in a toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(OrderDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(OrderDetailsActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void success() {
		
	}

	@Override
	public void error() {
		
	}

	@Override
	public void cancel() {
		
	}
	
	/**
	 * Posts order_no to the cancel URL. Only a successful reply shows the toast, sets wgdetail and
	 * closes the page; onCodeFail does nothing, so the page stays as it is.
	 */
	private void cancelOrder(){
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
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
				showToast("取消订单成功");
				AppContext.wgdetail = "wgdetail";
				finish();
			}
			@Override
			public void onCodeFail(String t) {
				
			}
		});
		util.getData(params, Constans.REQUEST_CANCELORDER_URL, "cancelorder", "POST");
	}
	
}
