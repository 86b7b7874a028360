/*
 * Shows one repair order fetched from the server by its order number and adapts the screen to the
 * order's status code: a three-step timeline, a countdown, the worker's profile and rating, and
 * the cancel, complaint, evaluate and share actions. onCreate inflates the layout, binds views,
 * reads intent extras into orderNum and then queries; onResume queries again, so returning from
 * another screen refreshes the data. Each request goes through PostParamsUtil, whose callbacks
 * write okBean and thorBean; click handlers read those fields later, at click time. Leaving the
 * screen by the title button, by back or after a successful cancel sets AppContext.wgdetail before
 * finishing.
 */
package com.torleren.platform.realtymanagement.repairService;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.photos.AllPicActivity;
import com.torleren.platform.photoview.ImagePagerActivity;
import com.torleren.platform.realtymanagement.repairService.bean.SubmitOkBean;
import com.torleren.platform.realtymanagement.repairService.bean.ThorBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ShareDialog;
import com.torleren.platform.widget.ViewClickFilter;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairSubmitOkActivity extends TopActivity implements OnClickListener{

	private TextView somePeople;//评价人数
	private RatingBar mallevaluate_ratingBar1;//评价星星
	private TextView submitAssessBt;//给员工评价和提交
	private LinearLayout linearLayout,assessDetailLayout,orderLayout;//下单建议，查看更多建议
	private ImageView blueOne,darkLine1,darkTwo,darkLine2,darkThree;//时间线
	private LinearLayout assessLayout;//评价布局
	private CircleImageView headerImage;//师傅头像
	private TextView downTime;//下单时间倒计时
	private TextView textOne,textTwo,textThree,realName,realAge;//时间线文字、师傅姓名、年龄
	private TextView detailAddress,serviceTime,createTime,descTv,typeTv,provinceTv;
	private ImageView phoneIcon;//拨打联系人电话
	private ProgressBar progressBar;//进度条
	/**
	 * Starts as an empty bean from initData and is replaced on every successful query, so click
	 * handlers always see the most recent response.
	 */
	private SubmitOkBean okBean;
	private PullToRefreshScrollView scrollView;
	/**
	 * Worker data from the employeeUser object; it is passed as a Serializable to the evaluation
	 * screens.
	 */
	private ThorBean thorBean;//师傅信息
	private ImageView imgUrlIv;//故障描述图片
	/**
	 * orderNum is the key sent as order_no in both the detail and cancel requests; initData picks
	 * it from either orderId or the order_no extra.
	 */
	private String orderId,label_name,label_id,service_time,orderNum;
	private ShareDialog shareDialog;
	private String classType;
	/**
	 * Request code for the camera intent started by photo(); onActivityResult's switch acts only
	 * on request code 1.
	 */
	private static final int TAKE_PICTURE = 0;
    /**
     * Holds the file path of the latest camera capture, set in photo() before the camera starts.
     */
    private String path = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is added into TopActivity's container, so initView must run after this for
		// findViewById to find the inflated views.
		addView(View.inflate(this, R.layout.service_submitok_layout, null));
		initView();
		// Must run before queryOrderDetail because it sets orderNum, which the request sends.
		initData();
		queryOrderDetail();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bgView.setVisibility(View.GONE);
		// Runs on every resume; on first launch both onCreate and onResume send a detail request.
		queryOrderDetail();
	}
	 /**
	  * Counts down the order's down_time in milliseconds, ticking once a second and writing the
	  * remaining time into downTime; when it ends the order layout is hidden.
	  */
	 class MyCount extends CountDownTimer {
			public MyCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}
			@Override
			public void onFinish() {//计时完毕触发，隐藏订单布局
				orderLayout.setVisibility(View.GONE);
				mc.cancel();
			}
			@Override
			public void onTick(long millisUntilFinished) {//计时过程，设置文本值
				// The remaining milliseconds are formatted as a time in UTC so the local zone adds
				// no offset: for example, 125000 ms shows "02:05". The pattern has no hour field,
				// so 3600000 ms shows "00:00".
				SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				downTime.setText("" + sdf.format(millisUntilFinished));
			}
    }
     /**
      * The running timer. Each query cancels and replaces it, and onDestroy cancels it.
      */
     MyCount mc;
     /**
      * The down_time from the latest os01 response, used as the countdown length.
      */
     long ms;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so they no longer write to views after the screen is destroyed.
		if(mc != null){
			mc.cancel();
		}
	}
	
	/**
	 * Posts order_no. onStart shows the spinner and the bgView overlay; onSuccess and onFalure
	 * hide them and end any pull-to-refresh. onCodeSuccess parses the payload and redraws the
	 * screen.
	 */
	private void queryOrderDetail() {
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		PostParamsUtil ppu = new PostParamsUtil(this);
		ppu.setRequestCallback(new RequestCallback() {

			@Override
			public void onSuccess(String t) {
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
			public void onCodeSuccess(String t) throws JSONException {
				// The payload must hold both the orderDetail and employeeUser objects;
				// getJSONObject throws JSONException if either is absent.
				JSONObject jsonObject = new JSONObject(t);
				JSONObject okObject = jsonObject.getJSONObject("orderDetail");
				okBean = new Gson().fromJson(okObject.toString(),SubmitOkBean.class);
				JSONObject thorObject = jsonObject.getJSONObject("employeeUser");
				thorBean = new Gson().fromJson(thorObject.toString(),ThorBean.class);
				// The comment count is read from thorBean before the null check further down.
				somePeople.setText(thorBean.commentCount+"人评价");
				if(okBean != null){
					typeTv.setText(okBean.label_name);
					detailAddress.setText(okBean.addr);
					// The view named serviceTime receives create_time, and createTime below
					// receives the service time or the immediate label; keep this pairing when
					// changing the layout.
					serviceTime.setText(okBean.create_time);
					// An is_atonce of "1" shows the immediate-service text instead of a scheduled
					// service_time.
					if(okBean.is_atonce.equals("1")){
						createTime.setText("立即");
					}else{
						createTime.setText(okBean.service_time);
					}
					descTv.setText(okBean.order_desc);
					//故障描述图片
					if(!okBean.img.equals("")){
						imgUrlIv.setVisibility(View.VISIBLE);
						ShowImgUtil.setIcon(RepairSubmitOkActivity.this,
								Constans.WG_REQUEST_URL + okBean.img,
								imgUrlIv,R.drawable.icon_addpic_focused1,R.drawable.icon_addpic_focused1);
					}else{
						imgUrlIv.setVisibility(View.GONE);
					}
					// The listener is attached whether or not an image exists, and it reads
					// okBean.img at click time.
					imgUrlIv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Proceeds only when ViewClickFilter.filter() returns false; the same
							// guard wraps most click handlers here.
							if(!ViewClickFilter.filter()){
								ArrayList<String> picStrings = new ArrayList<String>();
								picStrings.add(Constans.WG_REQUEST_URL + okBean.img);
								Intent intent = new Intent(RepairSubmitOkActivity.this,ImagePagerActivity.class);
								intent.putExtra("image_urls", picStrings);
								intent.putExtra("image_index", 0);
								startActivity(intent);
							}
						}
					});
					
					// Status codes drive the layout. os01 highlights step one with a countdown,
					// os02 highlights two steps, os06 highlights all three and offers evaluation
					// and complaint, and os07 or os09 hide the order area. Any other code leaves
					// the views as they were.
					if ("os01".equals(okBean.status)) {
						if(!"".equals(ms)){
							//倒计时
							ms = okBean.down_time;
							if (mc != null)
							{
								mc.cancel();
								mc = null;
							}
							if (ms > 0) {
								downTime.setVisibility(View.VISIBLE);
								mc = new MyCount(ms, 1000);
								mc.start();
							} else {
								downTime.setVisibility(View.GONE);
							}
						}
						
						orderLayout.setVisibility(View.VISIBLE);
						linearLayout.setVisibility(View.VISIBLE);
						assessLayout.setVisibility(View.GONE);
						submitAssessBt.setVisibility(View.GONE);
						// Timeline images and text colours mark progress: blue icons and colour
						// 333333 for steps reached, dark icons and colour 666666 for the rest.
						blueOne.setImageResource(R.drawable.track_icon_blue_one);
						darkLine1.setImageResource(R.drawable.track_dark_line);
						darkTwo.setImageResource(R.drawable.track_icon_dark_two);
						darkLine2.setImageResource(R.drawable.track_dark_line);
						darkThree.setImageResource(R.drawable.track_icon_dark_three);
						textOne.setTextColor(getResources().getColor(R.color.textColor_333333));
						textTwo.setTextColor(getResources().getColor(R.color.textColor_666666));
						textThree.setTextColor(getResources().getColor(R.color.textColor_666666));
					} else if ("os02".equals(okBean.status)) {
						orderLayout.setVisibility(View.VISIBLE);
						downTime.setVisibility(View.GONE);
						linearLayout.setVisibility(View.VISIBLE);
						assessLayout.setVisibility(View.VISIBLE);
						submitAssessBt.setVisibility(View.GONE);
						blueOne.setImageResource(R.drawable.track_icon_blue_one);
						darkLine1.setImageResource(R.drawable.track_blue_line);
						darkTwo.setImageResource(R.drawable.track_icon_blue_two);
						darkLine2.setImageResource(R.drawable.track_dark_line);
						darkThree.setImageResource(R.drawable.track_icon_dark_three);
						textOne.setTextColor(getResources().getColor(R.color.textColor_333333));
						textTwo.setTextColor(getResources().getColor(R.color.textColor_333333));
						textThree.setTextColor(getResources().getColor(R.color.textColor_666666));
					}else if ("os06".equals(okBean.status)) {
						orderLayout.setVisibility(View.VISIBLE);
						linearLayout.setVisibility(View.VISIBLE);
						downTime.setVisibility(View.GONE);
						assessLayout.setVisibility(View.VISIBLE);
						submitAssessBt.setVisibility(View.VISIBLE);
						blueOne.setImageResource(R.drawable.track_icon_blue_one);
						darkLine1.setImageResource(R.drawable.track_blue_line);
						darkTwo.setImageResource(R.drawable.track_icon_blue_two);
						darkLine2.setImageResource(R.drawable.track_blue_line);
						darkThree.setImageResource(R.drawable.track_icon_blue_three);
						textOne.setTextColor(getResources().getColor(R.color.textColor_333333));
						textTwo.setTextColor(getResources().getColor(R.color.textColor_333333));
						textThree.setTextColor(getResources().getColor(R.color.textColor_333333));
						// Relabels the right title button and replaces its cancel handler, so in
						// this status a tap opens the complaint screen for orderNum instead.
						btnRight2.setText("投诉");
						btnRight2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!ViewClickFilter.filter()){
									Intent intent = new Intent(RepairSubmitOkActivity.this
											,RepairComplaintActivity.class);
									intent.putExtra("order_no", orderNum);
									startActivity(intent);
								}
							}
						});
					}else if ("os07".equals(okBean.status) || "os09".equals(okBean.status)) {
						// An empty employeeUser object serialises as "{}", and in that case the
						// worker panel is hidden.
						if(!thorObject.toString().equals("{}")){
							assessLayout.setVisibility(View.VISIBLE);
						}else{
							assessLayout.setVisibility(View.GONE);
						}
						linearLayout.setVisibility(View.VISIBLE);
						downTime.setVisibility(View.GONE);
						submitAssessBt.setVisibility(View.GONE);
						orderLayout.setVisibility(View.GONE);
						btnRight2.setVisibility(View.GONE);
					}
				}
				
				// Checked outside the okBean null block. An isComment of "1" shows the submit
				// button as a share button and replaces the activity-level listener, so a tap then
				// fetches share content instead of opening the evaluation screen.
				if("1".equals(okBean.isComment)){
					submitAssessBt.setVisibility(View.VISIBLE);
					submitAssessBt.setText("分享");
					//分享
					submitAssessBt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							getShareContent();
						}
					});
				}
				
				// Fills the worker panel. The head picture is a relative path prefixed with
				// WG_REQUEST_URL, with the same placeholder for loading and error.
				if(thorBean != null){
					realName.setText(thorBean.realName);
					provinceTv.setText(thorBean.province);
					realAge.setText(thorBean.age+"岁");
					mallevaluate_ratingBar1.setRating(thorBean.star_num);
					Logger.e("=-=-=-=-=-="+ thorBean.province);
					ShowImgUtil.setIcon(RepairSubmitOkActivity.this, Constans.WG_REQUEST_URL +thorBean.headPic, headerImage,
							R.drawable.tmall_class_default, R.drawable.tmall_class_default);
				}
			}

			@Override
			public void onCodeFail(String t) {
				
			}
		});
		ppu.getData(params, Constans.REQUEST_QUERYORDERDETAIL_URL, "queryOrderDetail", "POST");
	}
	
	/**
	 * Posts type "C" and parses the whole response as a ShareBean to show in a ShareDialog; the
	 * other callbacks are empty, so no progress indicator appears.
	 */
	private void getShareContent() {
		AjaxParams params = new AjaxParams();
		params.put("type","C");
		PostParamsUtil ppu = new PostParamsUtil(this);
		ppu.setRequestCallback(new RequestCallback() {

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
				ShareBean shareBean;
				JSONObject object = new JSONObject(t);
				shareBean = new Gson().fromJson(object.toString(),
						ShareBean.class);
				if (shareBean != null) {
					shareDialog = new ShareDialog(RepairSubmitOkActivity.this,
							R.style.mydialog,shareBean);
					shareDialog.show();
				}
			}

			@Override
			public void onCodeFail(String t) {
				
			}
		});
		ppu.getData(params, Constans.REQUEST_HOOMGETSHAREINFO_URL, "getShareContent", "POST");
	}
	
	/**
	 * Binds every view from the inflated layout and attaches the click and refresh listeners; the
	 * fields stay null until this runs.
	 */
	private void initView() {
		linearLayout = (LinearLayout) findViewById(R.id.service_linlayout_tv);
		orderLayout = (LinearLayout) findViewById(R.id.order_layout);
		progressBar = (ProgressBar) findViewById(R.id.service_progress_bar);
		somePeople = (TextView) findViewById(R.id.some_people_assess);
		realAge = (TextView) findViewById(R.id.real_age);
		mallevaluate_ratingBar1 = (RatingBar) findViewById(R.id.mallevaluate_ratingBar1);
		headerImage = (CircleImageView) findViewById(R.id.header_image);
		realName = (TextView) findViewById(R.id.real_name);
		provinceTv = (TextView) findViewById(R.id.province_tv);
		
		blueOne = (ImageView) findViewById(R.id.image_one);
		darkLine1 = (ImageView) findViewById(R.id.image_two);
		darkTwo = (ImageView) findViewById(R.id.image_three);
		darkLine2 = (ImageView) findViewById(R.id.image_four);
		darkThree = (ImageView) findViewById(R.id.image_five);
		assessLayout = (LinearLayout) findViewById(R.id.order_assess_layout);
		downTime = (TextView) findViewById(R.id.service_down_time);
		textOne = (TextView) findViewById(R.id.text_one);
		textTwo = (TextView) findViewById(R.id.text_two);
		textThree = (TextView) findViewById(R.id.text_three);
		detailAddress = (TextView) findViewById(R.id.detail_address_tv);
		serviceTime = (TextView) findViewById(R.id.detail_service_time);
		createTime = (TextView) findViewById(R.id.detail_create_time);
		descTv = (TextView) findViewById(R.id.detail_desc_tv);
		typeTv = (TextView) findViewById(R.id.service_type_tv);
		assessDetailLayout = (LinearLayout) findViewById(R.id.assess_detail_layout);
		assessDetailLayout.setOnClickListener(this);
		submitAssessBt = (TextView) findViewById(R.id.submit_service_assess);
		submitAssessBt.setOnClickListener(this);
		phoneIcon = (ImageView) findViewById(R.id.service_phone_icon);
		// Reads okBean.emp_mobile at click time. Before the first response arrives, that is the
		// empty bean created in initData.
		phoneIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!ViewClickFilter.filter() && !isFinishing()){
					showDialDialog(okBean.emp_mobile);
				}
			}
		});
		scrollView = (PullToRefreshScrollView) findViewById(R.id.service_updata_scrollview);
		// PULL_FROM_START limits the gesture to pulling down from the top of the scroll view.
		scrollView.setMode(Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			/** 下拉刷新 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// With no network, the refresh is ended at once so the indicator does not stay
				// spinning with no request in flight.
				if (Utils.checkNetwork(RepairSubmitOkActivity.this)) {
					queryOrderDetail();
				} else {
					showToast("网络貌似有问题，请稍后再试");
					scrollView.onRefreshComplete();
				}
			}

			/** 上拉刷新 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (Utils.checkNetwork(RepairSubmitOkActivity.this)) {
					queryOrderDetail();
				} else {
					showToast("网络貌似有问题，请稍后再试");
					scrollView.onRefreshComplete();
				}
			}
		});
		imgUrlIv = (ImageView) findViewById(R.id.img_url);
	}
	
	/**
	 * Shows the number in a dialog that ignores outside touches. Confirming dials through
	 * Utils.dialTel and then dismisses; cancelling only dismisses.
	 */
	private void showDialDialog(final String tel){
		final MyDialog myDialog = new MyDialog(this,
				R.style.mydialog, R.layout.dial_dialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		TextView dialTv = (TextView) myDialog.findViewById(R.id.dial_tv);
		TextView ok = (TextView) myDialog.findViewById(R.id.ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
		dialTv.setText(tel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!ViewClickFilter.filter()){
					Utils.dialTel(tel, RepairSubmitOkActivity.this);
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!ViewClickFilter.filter()){
					myDialog.dismiss();
				}
			}
		});
	}

	/**
	 * The launching intent must carry extras, since every getExtras() result is dereferenced
	 * directly.
	 */
	private void initData() {
		thorBean = new ThorBean();
		okBean = new SubmitOkBean();
		
		
		getIntent();
		classType = getIntent().getExtras().getString("type");
		 orderId = getIntent().getExtras().getString("orderId");
		label_name = getIntent().getExtras().getString("label_name");
		label_id = getIntent().getExtras().getString("label_id");
		service_time = getIntent().getExtras().getString("service_time");
		// With type "1", the orderId extra is itself the order number; otherwise the separate
		// order_no extra is used.
		if("1".equals(classType)){
			orderNum = orderId;
		}else{
			orderNum=getIntent().getExtras().getString("order_no");
		}
		Logger.e("-------"+ orderNum);
		
	
		
		
		// The right title button starts as "cancel order" and routes through the activity's
		// onClick; an os06 response later replaces this.
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("取消订单");
		btnRight2.setOnClickListener(this);
		titleView.setText("订单详情");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
	}
	
	 //调用相机
    public void photo(){
    	// Builds a file named after the current millisecond time in a servantimage folder on
    	// external storage and creates the folder if needed. EXTRA_OUTPUT asks the camera to write
    	// the full image to that file, and the result returns with TAKE_PICTURE.
    	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        File file=new File(Environment.getExternalStorageDirectory()+"/servantimage/", String.valueOf(System.currentTimeMillis())+".jpg");  
        if (!file.exists()) { 
        	File vDirPath = file.getParentFile();  
        	vDirPath.mkdirs();  
        }
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);  
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE); 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Forwards every result to the share SDK's listener before resultCode is checked, so share
    	// callbacks also receive cancelled results.
    	Tencent.onActivityResultData(requestCode, resultCode, data,
				ShareDialog.baseUiListener);
    	if(resultCode == RESULT_OK)
    	{
    		switch(requestCode)
    		{
        		// Request code 1 comes from the evaluation screen started in onClick. Its result
        		// must carry the coin, isShowCoin, money and isFinish extras, which are handed on
        		// to showIntegral.
        		case 1:
        			String coin = data.getExtras().getString("coin");
    				String isShowCoin = data.getExtras().getString("isShowCoin");
    				String money = data.getExtras().getString("money");	
    				String isFinish = data.getExtras().getString("isFinish");
        			showIntegral(coin,isShowCoin,money,isFinish);
        		break;
    		}
    	}
    }
    
    //渐现动画布局
    public class PopupWindows extends PopupWindow {  
        
        public PopupWindows(Context mContext,View parent) {  
            super();  
            
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));	
            
            setWidth(LayoutParams.FILL_PARENT);  
            setHeight(LayoutParams.FILL_PARENT);  
            
            // A background drawable, together with focusable and outside-touchable, lets outside
            // touches and the back key dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());  
            setFocusable(true);  
            setOutsideTouchable(true);  
            setContentView(view);  
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);  
            update();  
            Button bt1 = (Button) view  
                    .findViewById(R.id.item_popupwindows_camera);  
            Button bt2 = (Button) view  
                    .findViewById(R.id.item_popupwindows_Photo);  
            Button bt3 = (Button) view  
                    .findViewById(R.id.item_popupwindows_cancel);  
            bt1.setOnClickListener(new OnClickListener() {  
                public void onClick(View v) {  
                	if(!ViewClickFilter.filter()){
                		// Starts the camera capture first, then closes the popup.
                		photo();  
                		dismiss();  
                	}
                }  
            });  
            bt2.setOnClickListener(new OnClickListener() {  
                public void onClick(View v) {
                	if(!ViewClickFilter.filter()){
                		// Opens the picture picker and then closes the popup.
                		Intent intent = new Intent(RepairSubmitOkActivity.this,AllPicActivity.class);
	                	startActivity(intent);
	                	dismiss();
                	}
                }  
            });  
            bt3.setOnClickListener(new OnClickListener() {  
                public void onClick(View v) {
                	if(!ViewClickFilter.filter()){
                		dismiss();
                	}
                }  
            });  
        }  
    }  
	
	@Override
	public void onClick(View v) {
		// Routes clicks from the title buttons, the evaluation list row and the submit button.
		switch (v.getId()) {
		case R.id.title_btn_left:
			// Sets the same AppContext.wgdetail marker as back and a successful cancel before
			// finishing.
			AppContext.wgdetail = "wgdetail";
			finish();
			break;
		case R.id.title_btn_right3:
			if(!isFinishing()){
				showCancelDialog();
			}
			break;
		case R.id.assess_detail_layout:
			// The evaluation list gets the worker bean plus emp_id and emp_moble extras, with the
			// key spelled as it stands.
			Intent detailIntent = new Intent(this,RepairEvaluateListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("thorBean", thorBean);
			detailIntent.putExtras(bundle);
			detailIntent.putExtra("emp_id", okBean.emp_id);
			detailIntent.putExtra("emp_moble", okBean.emp_mobile);
			startActivity(detailIntent);
			break;
		case R.id.submit_service_assess:
			Intent intent = new Intent(this,RepairEvaluateActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("thorBean", thorBean);
			mBundle.putSerializable("okBean", okBean);
			intent.putExtras(mBundle);
			intent.putExtra("order_no", orderNum);
			intent.putExtra("emp_moble", okBean.emp_mobile);
			intent.putExtra("label_name", label_name);
			intent.putExtra("label_id", label_id);
			// Request code 1 matches the case handled in onActivityResult.
			startActivityForResult(intent,1);
			break;
		default:
			break;
		}
	}
	/**
	 * A cancellable confirmation dialog; confirming dismisses it first and then sends the cancel
	 * request.
	 */
	private void showCancelDialog(){
		final MyDialog dialog = new MyDialog(this,
				R.style.mydialog, R.layout.cancel_order_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView ok = (TextView) dialog.findViewById(R.id.exist_ok);
		TextView cancel = (TextView) dialog.findViewById(R.id.exist_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!ViewClickFilter.filter()){
					dialog.dismiss();
					cancelOrder();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!ViewClickFilter.filter()){
					dialog.dismiss();
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets the marker after the default back handling.
		AppContext.wgdetail = "wgdetail";
		finish();
	}
	/**
	 * Posts order_no to the cancel endpoint with the same spinner and overlay as the detail query.
	 * On a success code it shows a toast, sets the marker and closes the screen; a fail code does
	 * nothing.
	 */
	private void cancelOrder() {
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		PostParamsUtil ppu = new PostParamsUtil(this);
		ppu.setRequestCallback(new RequestCallback() {

			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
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
		ppu.getData(params, Constans.REQUEST_CANCELORDER_URL, "cancelorder", "POST");
	}

	


}
