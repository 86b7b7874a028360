/*
 * Shows the detail of one order: it reads the order number from the launching intent, posts it to
 * the order-detail endpoint, and fills the order fields, the assigned employee card and a
 * three-step progress track from the reply. The order's status code (os01, os02, os06, os07 or
 * os09) decides which layouts, track icons, colours and title-button action are shown, and os01
 * starts a countdown that queries again when it ends. The query runs on create, on every resume
 * and on pull-to-refresh, and each reply replaces okBean and thorBean. The click handlers read
 * those beans later to open the dial, evaluate, evaluation-detail and complaint screens. The
 * evaluate screen's result goes to the share SDK and to showIntegral.
 */
package com.torleren.platform.realtymanagement.environment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.photoview.ImagePagerActivity;
import com.torleren.platform.realtymanagement.repairService.bean.SubmitOkBean;
import com.torleren.platform.realtymanagement.repairService.bean.ThorBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ShareDialog;
import com.torleren.platform.widget.ViewClickFilter;
import com.tencent.tauth.Tencent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentOrderActivity extends TopActivity implements View.OnClickListener{
	private CircleImageView empIcon;
	private TextView typeTv,addressTv,timeTv,descTv,empPeople,empName,empAge,empProvince;
	/**
	 * Employee data parsed from the reply's employeeUser object. initData sets it to an empty bean
	 * so the click handlers have an object before the first reply arrives.
	 */
	private ThorBean thorBean;
	private SubmitOkBean okBean;
	/**
	 * Raw employeeUser JSON, kept so the os07/os09 branch can test whether the server sent an
	 * empty object.
	 */
	private JSONObject thorObj;
	private PullToRefreshScrollView scrollView;
	//倒计时
	private MyCount mc;
	/**
	 * Milliseconds left on the os01 countdown, taken from the order's down_time.
	 */
	private long ms;
	private TextView downTime,gotoAssessTv;
	/**
	 * blueOne, darkLine1, darkTwo, darkLine2 and darkThree are the five track images in order
	 * (image_one to image_five); each status branch repaints them blue or dark, whatever their
	 * names say.
	 */
	private ImageView imgUrlIv,phoneIcon,darkThree,darkTwo,blueOne,darkLine2,darkLine1;
	private ShareDialog shareDialog;
	/**
	 * orderNum is the only id sent to the server; the other values come from the intent and are
	 * passed on to the evaluate screen.
	 */
	private String orderId,orderNum,classType,label_id,label_name;
	private LinearLayout lifeAssessLayout,linearLayout,orderLayout,listLayout;
	private RatingBar empRatingbar;
	private TextView textOne,textTwo,textThree;
	private ProgressBar progressBar;
	/**
	 * Order matters: the layout must be added before initView looks up views, and initData must
	 * set orderNum before the first query.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.life_order_layout, null));
		initView();
		initData();
		//查询详情
		queryOrderDetail();
	}
	
	/**
	 * This runs right after onCreate as well, so the first open sends two detail requests; later
	 * resumes refresh the order after the evaluate or complaint screens return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//返回刷新
		bgView.setVisibility(View.GONE);
		queryOrderDetail();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭倒计时
		if(mc!=null){
			mc.cancel();		
		}
	}
	
	//查询订单详情
	private void queryOrderDetail() {
		// Posts order_no and, when the result code is a success, updates the whole screen from the
		// reply; onCodeFail leaves the screen as it was.
		AjaxParams params = new AjaxParams();
		// orderNum is set in initData and is null if the intent did not carry the expected key.
		params.put("order_no", orderNum);
		PostParamsUtil instance = new PostParamsUtil(this);
		instance.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			// Both this and onFalure hide the spinner and overlay and end the pull-to-refresh, so
			// the header never stays stuck in its refreshing state.
			@Override
			public void onSuccess(String data) {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
				scrollView.onRefreshComplete();
			}
			
			@Override
			public void onCodeSuccess(String data) throws JSONException {
				// The reply must hold both orderDetail and employeeUser objects; if either is
				// missing, getJSONObject throws and no view is updated.
				JSONObject obj = new JSONObject(data);
				JSONObject detailObj = obj.getJSONObject("orderDetail");
				okBean=new Gson().fromJson(detailObj.toString(), SubmitOkBean.class);
				thorObj = obj.getJSONObject("employeeUser");
				thorBean = new Gson().fromJson(thorObj.toString(), ThorBean.class);
				empPeople.setText(thorBean.commentCount+"人评价");
				if(okBean!=null){
					typeTv.setText(okBean.label_name);
					addressTv.setText(okBean.address);
					timeTv.setText(okBean.create_time);
					descTv.setText(okBean.order_desc);
					// The picture is shown only when img is non-empty; its URL is WG_REQUEST_URL
					// followed by the img path.
					if(!okBean.img.equals("")){
						imgUrlIv.setVisibility(View.VISIBLE);
						ShowImgUtil.setIcon(EnvironmentOrderActivity.this, Constans.WG_REQUEST_URL+okBean.img, imgUrlIv,R.drawable.icon_addpic_focused1, R.drawable.icon_addpic_focused1);
					}else{
						imgUrlIv.setVisibility(View.GONE);
					}
					// The listener reads okBean when clicked, so after a refresh it opens the
					// latest image, passed as a one-element list at index 0.
					imgUrlIv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!ViewClickFilter.filter()){
								ArrayList<String> picStrings=new ArrayList<String>();
								picStrings.add(Constans.WG_REQUEST_URL+okBean.img);
								Intent intent= new Intent(EnvironmentOrderActivity.this, ImagePagerActivity.class);
								intent.putExtra("image_urls", picStrings);
								intent.putExtra("image_index", 0);
								startActivity(intent);
							}
						}
					});
					// Each status shows a different set of sections; a status outside these
					// branches changes none of the section visibilities.
					if("os01".equals(okBean.status)){
						//			等待响应 带有倒计时
						if(!"".equals(ms)){
							// Any running timer is cancelled before a new one starts, so repeated
							// refreshes never leave two timers writing to downTime.
							ms=okBean.down_time;
							if(mc!=null){
								mc.cancel();
								mc=null;
							}
							// For example, down_time 90000 starts a timer at 01:30 that ticks once
							// per second; a value of 0 or less hides the countdown.
							if(ms>0){
								downTime.setVisibility(View.VISIBLE);
								mc = new MyCount(ms, 1 * 1000);
								mc.start();
							}else{
								downTime.setVisibility(View.GONE);
							}
						}
						orderLayout.setVisibility(View.VISIBLE);
						linearLayout.setVisibility(View.VISIBLE);
						gotoAssessTv.setVisibility(View.GONE);//去评论恢复隐藏
						listLayout.setVisibility(View.GONE);//评论列表隐藏
						// Waiting state: only step one is blue, and only its label gets the darker
						// 333333 colour.
						blueOne.setImageResource(R.drawable.track_icon_blue_one);
						darkLine1.setImageResource(R.drawable.track_dark_line);
						darkTwo.setImageResource(R.drawable.track_icon_dark_two);
						darkLine2.setImageResource(R.drawable.track_dark_line);
						darkThree.setImageResource(R.drawable.track_icon_dark_three);
						textOne.setTextColor(getResources().getColor(R.color.textColor_333333));
						textTwo.setTextColor(getResources().getColor(R.color.textColor_666666));
						textThree.setTextColor(getResources().getColor(R.color.textColor_666666));
						
					}else if("os02".equals(okBean.status)){
						orderLayout.setVisibility(View.VISIBLE);
						linearLayout.setVisibility(View.VISIBLE);
						//		        等待现场确认 不带有倒计时
						downTime.setVisibility(View.GONE);
						listLayout.setVisibility(View.VISIBLE);
						gotoAssessTv.setVisibility(View.GONE);//去评论恢复隐藏
						//顶部状态栏
						blueOne.setImageResource(R.drawable.track_icon_blue_one);
						darkLine1.setImageResource(R.drawable.track_blue_line);
						darkTwo.setImageResource(R.drawable.track_icon_blue_two);
						darkLine2.setImageResource(R.drawable.track_dark_line);
						darkThree.setImageResource(R.drawable.track_icon_dark_three);
						textOne.setTextColor(getResources().getColor(R.color.textColor_333333));
						textTwo.setTextColor(getResources().getColor(R.color.textColor_333333));
						textThree.setTextColor(getResources().getColor(R.color.textColor_666666));
						
					}else if("os06".equals(okBean.status)){
						// Finished state: all three steps turn blue and the evaluate entry
						// appears.
						orderLayout.setVisibility(View.VISIBLE);
						linearLayout.setVisibility(View.VISIBLE);
						//		       订单结束：带有去评论 不带有倒计时
						downTime.setVisibility(View.GONE);
						listLayout.setVisibility(View.VISIBLE);
						gotoAssessTv.setVisibility(View.VISIBLE);//去评论开放
						//顶部状态栏
						blueOne.setImageResource(R.drawable.track_icon_blue_one);
						darkLine1.setImageResource(R.drawable.track_blue_line);
						darkTwo.setImageResource(R.drawable.track_icon_blue_two);
						darkLine2.setImageResource(R.drawable.track_blue_line);
						darkThree.setImageResource(R.drawable.track_icon_blue_three);
						textOne.setTextColor(getResources().getColor(R.color.textColor_333333));
						textTwo.setTextColor(getResources().getColor(R.color.textColor_333333));
						textThree.setTextColor(getResources().getColor(R.color.textColor_333333));
						// Relabels the title button and points it at the complaint screen,
						// replacing the cancel-order listener set in initData.
						btnRight2.setText("投诉");
						btnRight2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!ViewClickFilter.filter()){
									Intent intent=new Intent(EnvironmentOrderActivity.this,EnvironmentComplaintActivity.class);
									intent.putExtra("order_no", orderNum);
									startActivity(intent);
								}
							}
						});
					}else if("os07".equals(okBean.status)||"os09".equals(okBean.status)){
						//不带倒计时 不带去评论
						if(!thorObj.toString().equals("{}")){
							listLayout.setVisibility(View.VISIBLE);
						}else{
							listLayout.setVisibility(View.GONE);
						}
						linearLayout.setVisibility(View.VISIBLE);
						downTime.setVisibility(View.GONE);
						gotoAssessTv.setVisibility(View.GONE);//去评论恢复隐藏
						orderLayout.setVisibility(View.GONE);//订单流程信息
						btnRight2.setVisibility(View.GONE);
					}
					
					// Once the order has been commented on, the evaluate entry becomes a share
					// entry; this listener replaces the activity's own click listener on that
					// view.
					if("1".equals(okBean.isComment)){
						//评论之后分享
						gotoAssessTv.setText("分享");
						gotoAssessTv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								//点击分享
								getShareContent();
							}
						});
					}
				}
				// Fills the employee card; star_num goes straight to the rating bar.
				if(thorBean!=null){
					empName.setText(thorBean.realName);
					empProvince.setText(thorBean.province);
					empAge.setText(thorBean.age+"岁");
					empRatingbar.setRating(thorBean.star_num);
					Logger.e("=-=-=-=-=-="+thorBean.province);
					ShowImgUtil.setIcon(EnvironmentOrderActivity.this, Constans.WG_REQUEST_URL+thorBean.headPic, empIcon, R.drawable.tmall_class_default, R.drawable.tmall_class_default);
				}
			}
			
			@Override
			public void onCodeFail(String data) {
				
			}
		});
		instance.getData(params, Constans.REQUEST_QUERYORDERDETAIL_URL, "orderDetail", "POST");
	}
	
	/**
	 * Posts type C, reads the whole reply into a ShareBean and opens the share dialog with it;
	 * failures show nothing.
	 */
	private void getShareContent() {
		//获取分享内容
		AjaxParams params = new AjaxParams();
		params.put("type", "C");
		PostParamsUtil instance = new PostParamsUtil(this);
		instance.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onSuccess(String data) {
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFalure() {
			}
			
			@Override
			public void onCodeSuccess(String data) throws JSONException {
				JSONObject object=new JSONObject(data);
				ShareBean shareBean=new Gson().fromJson(object.toString(),ShareBean.class);
				if(shareBean!=null){
					// 弹出分享框
					shareDialog = new ShareDialog(EnvironmentOrderActivity.this,R.style.mydialog,shareBean);
					shareDialog.show();
				}
			}
			
			@Override
			public void onCodeFail(String data) {
				
			}
		});
		instance.getData(params, Constans.REQUEST_HOOMGETSHAREINFO_URL, "getShareContent", "POST");
	}
	
	/**
	 * Reads the intent extras; getExtras() must be non-null, so callers must always supply extras.
	 */
	private void initData() {
		getIntent();
		btnLeft.setOnClickListener(this);
		orderId=getIntent().getExtras().getString("orderId");
		classType=getIntent().getExtras().getString("type");
		label_id=getIntent().getExtras().getString("label_id");
		label_name=getIntent().getExtras().getString("label_name");
		// When type is "1", orderId is itself the order number; otherwise the separate order_no
		// extra is used.
		if("1".equals(classType)){
			orderNum = orderId;
			Logger.e("orderNum:"+orderNum);
		}else{
			orderNum=getIntent().getExtras().getString("order_no");
		}
		// Empty beans let the phone and evaluate clicks run before the first reply instead of
		// hitting null fields.
		okBean=new SubmitOkBean();
		thorBean=new ThorBean();
		
		// The title button starts as the cancel-order action; the os06 branch may repoint it
		// later.
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("取消订单");
		btnRight2.setOnClickListener(this);
		titleView.setText("订单详情");
	}
	
	/**
	 * Binds views and wires the click, dial and pull-to-refresh listeners; it needs the layout
	 * already added in onCreate.
	 */
	private void initView() {
		linearLayout=(LinearLayout) findViewById(R.id.linearLayout_tv);
		orderLayout=(LinearLayout) findViewById(R.id.order_layout);
		progressBar = (ProgressBar) findViewById(R.id.life_progress_bar);
		empName=(TextView) findViewById(R.id.life_emp_name);
		empAge=(TextView) findViewById(R.id.life_emp_age);
		empProvince=(TextView) findViewById(R.id.life_emp_province);
		
		empIcon=(CircleImageView) findViewById(R.id.life_emp_icon);
		empPeople=(TextView) findViewById(R.id.life_emp_people);
		empRatingbar=(RatingBar) findViewById(R.id.life_emp_ratingBar);
		imgUrlIv=(ImageView) findViewById(R.id.img_url);
		listLayout=(LinearLayout) findViewById(R.id.list_assess_layout);
		//状态
		blueOne=(ImageView) findViewById(R.id.image_one);
		darkLine1=(ImageView) findViewById(R.id.image_two);
		darkTwo=(ImageView) findViewById(R.id.image_three);
		darkLine2=(ImageView) findViewById(R.id.image_four);
		darkThree=(ImageView) findViewById(R.id.image_five);
		
		textOne=(TextView) findViewById(R.id.text_one);
		textTwo=(TextView) findViewById(R.id.text_two);
		textThree=(TextView) findViewById(R.id.text_three);
		
		addressTv=(TextView) findViewById(R.id.life_address_tv);
		timeTv=(TextView) findViewById(R.id.life_time_tv);
		typeTv=(TextView) findViewById(R.id.life_type_tv);
		descTv=(TextView) findViewById(R.id.life_desc_tv);
		downTime=(TextView) findViewById(R.id.life_down_time);
		gotoAssessTv=(TextView) findViewById(R.id.life_submit_assess);
		gotoAssessTv.setOnClickListener(this);
		lifeAssessLayout=(LinearLayout) findViewById(R.id.life_assess_layout);
		lifeAssessLayout.setOnClickListener(this);
		phoneIcon=(ImageView) findViewById(R.id.life_phone_icon);
		// The number is read from okBean at click time, so it follows the latest reply; before the
		// first reply it comes from the empty bean.
		phoneIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!ViewClickFilter.filter()&&!isFinishing()){
					showDialDialog(okBean.emp_mobile);
				}
			}
		});
		
		//下拉刷新
		scrollView=(PullToRefreshScrollView) findViewById(R.id.life_updata_scrollview);
		// Only pulling down is enabled, so in this mode the pull-up handler below is not
		// triggered.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Offline pulls end the refresh at once so the header does not keep spinning with
				// no request sent.
				if (!Utils.checkNetwork(EnvironmentOrderActivity.this)) {
					showToast("网络貌似有问题，请稍后再试");
					scrollView.onRefreshComplete();
				} else {
					queryOrderDetail();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (!Utils.checkNetwork(EnvironmentOrderActivity.this)) {
					showToast("网络貌似有问题，请稍后再试");
					scrollView.onRefreshComplete();
				} else {
					queryOrderDetail();
				}
			}
		});
	}
	
	//拨打电话
	@SuppressWarnings("deprecation")
	private void showDialDialog(final String tel) {
		// Shows the number in a confirm dialog; only the ok button dials, and then it closes the
		// dialog.
		final MyDialog myDialog=new MyDialog(this,R.style.mydialog, R.layout.dial_dialog);
		// Outside taps are ignored, so the dialog closes only through ok or cancel.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		TextView dialTv=(TextView) myDialog.findViewById(R.id.dial_tv);
		TextView ok = (TextView) myDialog.findViewById(R.id.ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
		dialTv.setText(tel);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) { 
					Utils.dialTel(tel, EnvironmentOrderActivity.this);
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
		// Every result is forwarded to the Tencent SDK first, so share callbacks reach
		// ShareDialog.baseUiListener whatever the request code.
		Tencent.onActivityResultData(requestCode, resultCode, data,ShareDialog.baseUiListener);
		// Request code 1 is the evaluate screen started in onClick; its reward extras are passed
		// as strings to showIntegral.
		if (resultCode == RESULT_OK&&requestCode==1) {
			//获得积分
			String coin=data.getExtras().getString("coin");
			String isShowCoin=data.getExtras().getString("isShowCoin");
			String money=data.getExtras().getString("money");
			String isFinish=data.getExtras().getString("isFinish");
			showIntegral(coin,isShowCoin,money, isFinish);
		}
	}
	
	@Override
	public void onClick(View view) {
		// When ViewClickFilter.filter() returns true, the click is ignored.
		if (!ViewClickFilter.filter()) {
			switch (view.getId()) {
			case R.id.title_btn_left:
				// The same wgdetail value is set on back press and after a successful cancel,
				// before the screen finishes.
				AppContext.wgdetail="wgdetail";
				finish();
				break;
			case R.id.life_assess_layout:
				//查看评价跳转 
				Intent detailIntent=new Intent(this,EnvironmentEvaluateDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("thorBean", thorBean);
				detailIntent.putExtras(bundle);
				detailIntent.putExtra("emp_id", okBean.emp_id);
				detailIntent.putExtra("emp_moble", okBean.emp_mobile);
				startActivity(detailIntent);
				break;
			case R.id.life_submit_assess:
				//去评价
				Intent intent=new Intent(this,EnvironmentEvaluateActivity.class);
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("thorBean", thorBean);
				mBundle.putSerializable("okBean", okBean);
				intent.putExtras(mBundle);
				intent.putExtra("order_no", orderNum);
				intent.putExtra("emp_moble", okBean.emp_mobile);
				intent.putExtra("label_name",label_name);
				intent.putExtra("label_id",label_id);
				// Request code 1 ties this launch to the reward handling in onActivityResult.
				startActivityForResult(intent, 1);
				
				break;
			case R.id.title_btn_right3:
				//取消订单
				if(!isFinishing()){
					showCancelDialog();
				}
				break;
			}
		}
	}
	
	/**
	 * 取消订单弹出的dialog
	 */
	private void showCancelDialog() {
		// Confirm dialog: ok closes it and sends the cancel request, and cancel or an outside tap
		// just closes it.
		final MyDialog dialog=new MyDialog(this,R.style.mydialog, R.layout.cancel_order_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		TextView ok=(TextView) dialog.findViewById(R.id.exist_ok);
		TextView cancel=(TextView) dialog.findViewById(R.id.exist_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!ViewClickFilter.filter()){
					dialog.dismiss();
					//调用取消订单接口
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
		AppContext.wgdetail="wgdetail";
		finish();
	}
	
	//取消订单
	private void cancelOrder() {
		// Posts order_no to the cancel endpoint; on a success code it toasts and closes the
		// screen, and onCodeFail leaves the screen open with no message.
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		PostParamsUtil instance = new PostParamsUtil(this);
		instance.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String data) {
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
			public void onCodeSuccess(String data) throws JSONException {
				showToast("取消订单成功");
				AppContext.wgdetail="wgdetail";
				finish();
			}
			
			@Override
			public void onCodeFail(String data) {
				
			}
		});
		instance.getData(params, Constans.REQUEST_CANCELORDER_URL, "cancelOrder", "POST");
	}
	
	//倒计时
	class MyCount extends CountDownTimer {
		/**
		 * Counts down the os01 waiting time, shows it in downTime and refreshes the order when it
		 * reaches zero.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			// Querying again when time runs out lets the screen show whatever status the order has
			// moved to.
			queryOrderDetail();
			mc.cancel();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Formatting in GMT shows the milliseconds as a plain duration with no local offset,
			// e.g. 125000 shows as 02:05; hours are dropped, so 3725000 also shows as 02:05.
			SimpleDateFormat format = new SimpleDateFormat("mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			downTime.setText("" + format.format(millisUntilFinished));
		}
	}
}
