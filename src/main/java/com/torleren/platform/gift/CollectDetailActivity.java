/*
 * Shows one gift plan's details and lets the user favourite it, claim it, buy it or contact the
 * merchant. onCreate binds the views, sizes the pager and posts a request for the planId taken
 * from the intent. The "adPlanProductDetails" reply is parsed into detailBean, and fillGuidesData
 * then builds the image pager, its dot indicators, the texts and the action button. The button's
 * label and its click path depend on bean.type: "0" opens a popup whose confirm calls adPay, "1"
 * and "2" call submitOrder, and "3" calls adPay. Every handler that reads detailBean or bean
 * expects the detail reply to have arrived first.
 */
package com.torleren.platform.gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.adapter.GiftDetailTopAdapter;
import com.torleren.platform.gift.bean.BusinessInfoBean;
import com.torleren.platform.gift.bean.GiftAllDetailBean;
import com.torleren.platform.gift.bean.GiftDetailBean;
import com.torleren.platform.gift.bean.MyGiftListBean;
import com.torleren.platform.user.WebContentActivity;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.GiftDialog;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**礼物详情页面
 */
public class CollectDetailActivity extends TopActivity implements OnClickListener{
	private TextView collectName;
	private TextView collectMoney;
	private TextView actMoneyTv;
	private TextView collectNum;
	private TextView collectText;
	private TextView detailPayBt;
	private LinearLayout priceLayout;
	private ViewPager viewPager;
	/**
	 * One dot indicator per entry in detailBean.imgList, rebuilt in fillGuidesData and highlighted
	 * by setImageBackground.
	 */
	private ImageView[] tips;
	private GiftDetailTopAdapter adapter;
	/**
	 * Parsed detail reply; holds the favourite and bought flags beside the plan itself, and
	 * getCollect changes isFavorite in place.
	 */
	private GiftAllDetailBean detailBean;
	private PopupWindows popupWindows;
	/**
	 * Same object as detailBean.details, kept for shorter access; stays null until the detail
	 * request succeeds.
	 */
	private GiftDetailBean bean;
	/**
	 * Starts empty and is replaced by the "planId" intent extra, which may be null; each request
	 * made here sends it.
	 */
	private String planId="";
	private float adWidthScreenWidthRatio = 1;// 焦点图宽度占屏幕宽度的比率
	private float adWidthHeightRatio = 2.76f;// 焦点图宽高比
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(loadingView);
		addView(View.inflate(this, R.layout.collect_detail_layout, null));
		initView();
		initData();
		
	}
	private void initData(){
		ActivityManagerUtil.getInstance().addActivity(this);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		titleView.setText("有礼详情");
		btnRight1.setVisibility(View.VISIBLE);
		btnRight1.setImageResource(R.drawable.tmall_detail_fav_normal);
		btnRight1.setOnClickListener(this);
		if(getIntent() != null){
			planId=getIntent().getExtras().getString("planId");
			if(planId != null){
				getData(planId);
			}
		}
		
	}
	/**
	 * The pager's width is the screen width times adWidthScreenWidthRatio, and its height is set
	 * equal to that width, so the pager is square. With a screen width of 1080 and a ratio of 1,
	 * the pager is 1080 by 1080.
	 */
	private void initParams(){
		int adWidth = AppContext.screenWidth;
		int adHeight = (int) (adWidth / adWidthHeightRatio);
	    ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.width = (int)(adWidth * adWidthScreenWidthRatio);
        params.height = params.width;
        Log.e("paramswidth:", params.width+"");
        viewPager.setLayoutParams(params);
	}
	
	/**
	 * Posts customerId and planId to the detail URL. The loading view added in onCreate is hidden
	 * on both success and failure.
	 */
	private void getData(String planId){
		AjaxParams params=new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("planId", planId);
		PostParamsUtil paramsUtil=new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				loadingView.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onStart() {
				
				
			}
			
			@Override
			public void onFalure() {
				loadingView.setVisibility(View.GONE);
				
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject jsonObject=new JSONObject(json);
				JSONObject jsonObj=jsonObject.getJSONObject("adPlanProductDetails");
				detailBean=new Gson().fromJson(jsonObj.toString(), GiftAllDetailBean.class);
				if(detailBean!=null){
					bean=detailBean.details;
					fillGuidesData();
				}
			}

			@Override
			public void onCodeFail(String json) {
				
				
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_GETADPLANPRODUCTDETAILS_URL, "CollectDetails", "POST");

	}
	@Override
	protected void onResume() {
		super.onResume();
		if(bgView.isShown()){
			bgView.setVisibility(View.GONE);
		}
	}
	/**
	 * Runs once per successful detail reply and adds its dots to R.id.viewGroup without removing
	 * earlier children.
	 */
	private void fillGuidesData(){
		detailPayBt.setVisibility(View.VISIBLE);
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		tips = new ImageView[detailBean.imgList.size()];
		for (int i = 0; i < tips.length; i++) {
			final int index=i;
			ImageView imageView = new ImageView(this);
			// This 10x10 size is replaced when the view is added below with wrap-content params
			// and 5-pixel side margins.
			LayoutParams params = new LayoutParams(10, 10);
			imageView.setLayoutParams(params);
			// The ids equal the indexes 0 to n-1 of the images.
			imageView.setId(i);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(ViewClickFilter.filter()){
						return;
					}else{
						viewPager.setCurrentItem(index);
					}
				}
			});
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.code_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.code_normal);
			}

			LayoutParams layoutParams = new LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}
		
		// An isFavorite of "0" means the plan is not favourited, and any other value shows the
		// selected star. isBuyOrGet "0" likewise means the user has not yet claimed or bought it.
		if ("0".equals(detailBean.isFavorite)) 
		{
			btnRight1.setImageResource(R.drawable.tmall_detail_fav_normal);
		}else{
			btnRight1.setImageResource(R.drawable.tmall_detail_fav_selected);
		}
		if("0".equals(detailBean.isBuyOrGet)){
			detailPayBt.setBackgroundResource(R.drawable.bg_common_btn_bg);
		}else{
			detailPayBt.setBackgroundResource(R.drawable.bg_deep_gray_corner);
		}
		if(bean!=null){
			collectName.setText(bean.plan_name);
			collectMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			collectMoney.setText("￥"+bean.price);
			actMoneyTv.setText("￥"+bean.act_price);
			collectNum.setText("剩余"+bean.pub_num+"个");
			collectText.setText("        "+bean.ad_desc);
			// Types are compared one at a time, so bean.type must not be null here. Types "0" and
			// "3" set only the label, while types "1" and "2" also enable or disable the button
			// according to isBuyOrGet.
			if(bean.type.equals("0")){
				detailPayBt.setText("拨打电话");
				priceLayout.setVisibility(View.GONE);
			}
			if(bean.type.equals("1")){
				priceLayout.setVisibility(View.GONE);
				if ("0".equals(detailBean.isBuyOrGet)) {
					detailPayBt.setEnabled(true);
					detailPayBt.setText("免费领取");
				}else{
					detailPayBt.setEnabled(false);
					detailPayBt.setText("您已领取过");
				}
			}
			if(bean.type.equals("2")){
				priceLayout.setVisibility(View.VISIBLE);
				if ("0".equals(detailBean.isBuyOrGet)) {
					detailPayBt.setEnabled(true);
					detailPayBt.setText("￥"+bean.act_price+ "限时抢购");
				}else{
					detailPayBt.setEnabled(false);
					detailPayBt.setText("您已抢购过");
				}
			}
			if(bean.type.equals("3")){
				priceLayout.setVisibility(View.GONE);
				detailPayBt.setText("查看详情");
			
			}
		}
		adapter=new GiftDetailTopAdapter(this, detailBean.imgList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The modulo maps the page position to a dot. With three images, position 4
				// selects dot 1.
				setImageBackground(position % detailBean.imgList.size());
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
	}
	/**
	 * Every dot other than selectItems gets the normal drawable, so exactly one dot is highlighted
	 * when the index is in range.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.code_selected);
			} else {
				tips[i].setBackgroundResource(R.drawable.code_normal);
			}
		}
	}
	/**
	 * Used for type "3" directly and for type "0" through the popup's confirm button. On code
	 * success, type "3" opens bean.page_url in the web screen and type "0" shows the phone dialog,
	 * unless the activity is finishing.
	 */
	private void adPay(String planId){
		AjaxParams params=new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("planId", planId);
		params.put("mobile", appContext.getMobile());
		params.put("source", "0");
		PostParamsUtil paramsUtil=new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				bgView.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onStart() {
				bgView.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onFalure() {
				bgView.setVisibility(View.GONE);
				showToast("网络连接貌似有问题，请重试");
				
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				if("3".equals(bean.type)){
					Intent intent=new Intent(CollectDetailActivity.this,WebContentActivity.class);
					intent.putExtra("url", bean.page_url);
					intent.putExtra("webfrom", "gift");
					startActivity(intent);
				}
				if("0".equals(bean.type)){
					if(!isFinishing()){
						showDialog();
					}
				}
			}

			@Override
			public void onCodeFail(String json) {
				
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_ADPAY_URL, "ADPAY", "POST");
	}
	/**
	 * Runs before initData, which needs these views to exist. initParams runs last because it
	 * resizes viewPager.
	 */
	private void initView(){
		viewPager=(ViewPager)findViewById(R.id.detail_viewpager);
		collectName=(TextView)findViewById(R.id.gift_title_tv);
		collectMoney=(TextView)findViewById(R.id.gift_money_tv);
		actMoneyTv=(TextView)findViewById(R.id.gift_act_money_tv);
		collectNum=(TextView)findViewById(R.id.gift_num_tv);
		collectText=(TextView)findViewById(R.id.gift_desc_tv);
		detailPayBt=(TextView)findViewById(R.id.detail_pay_bt);
		detailPayBt.setOnClickListener(this);
		priceLayout=(LinearLayout)findViewById(R.id.price_layout);
		initParams();
	}

	@Override
	public void onClick(View v) {
		// When the filter returns true the click is dropped, which spaces out repeated taps.
		if(ViewClickFilter.filter()){
			return;
		}else{
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			//收藏	
			case R.id.title_btn_right1:
				// Before the detail reply arrives there is no favourite state to toggle, so the
				// tap is ignored.
				if (detailBean == null) {
					break;
				}
				// The requested state is the opposite of the current one: "1" favourites a plan
				// whose flag is "0", and "0" removes the favourite otherwise.
				if ("0".equals(detailBean.isFavorite)) 
				{
					getCollect(planId,"1");
					
				}else 
				{
					getCollect(planId,"0");
				}
			break;
			case R.id.detail_pay_bt:
				// The type "3" branch also requires a non-null planId, because adPay sends it.
				if(bean.type.equals("0")){
					popupWindows = new PopupWindows(this, detailPayBt);
				}
				if(bean.type.equals("1")){
					submitOrder("0", "0");
				}
				if(bean.type.equals("2")){
					submitOrder(detailBean.details.price, detailBean.details.act_price);
				}
				if(bean.type.equals("3") && planId!=null){
					adPay(planId);
				}
				
					
			break;
			default:
			break;
			}
		}

	}
	/**
	 *
	 方法名：getCollect
	 * @param isCollection 1、收藏 0、取消收藏
	 */
	private void getCollect(String planId,String isCollection){
		AjaxParams params=new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("planId", planId);
		params.put("isCollection", isCollection);
		Logger.e("customerId"+appContext.getUid());
		PostParamsUtil paramsUtil=new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
				
				bgView.setVisibility(View.GONE);
			}
			
			@Override
			public void onStart() {
				bgView.setVisibility(View.VISIBLE);
				
			}
			
			// On network failure the icon is redrawn from the unchanged isFavorite, which puts
			// back the state shown before the tap.
			@Override
			public void onFalure() {
				bgView.setVisibility(View.GONE);
				showToast("收藏失败");
				if ("0".equals(detailBean.isFavorite)) {
					btnRight1.setImageResource(R.drawable.tmall_detail_fav_normal);
				} else {
					btnRight1.setImageResource(R.drawable.tmall_detail_fav_selected);
				}
				
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// The flag is flipped locally instead of being fetched again. A non-"0" value
				// becomes "0" with a "取消收藏" toast, and "0" becomes "1" with a "收藏成功" toast.
				if (!"0".equals(detailBean.isFavorite)) 
				{
					detailBean.isFavorite = "0";
					Toast toast = Toast.makeText(CollectDetailActivity.this, "取消收藏", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 10);
					toast.show();
					btnRight1.setImageResource(R.drawable.tmall_detail_fav_normal);
				}else 
				{
					Toast toast = Toast.makeText(CollectDetailActivity.this, "收藏成功", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 10);
					toast.show();
					detailBean.isFavorite = "1";
					btnRight1.setImageResource(R.drawable.tmall_detail_fav_selected);
				}
				
			}

			@Override
			public void onCodeFail(String json) {
				
				
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_GETPLANPRODUCTCOLLECTION_URL, "preCollect", "POST");

	}
	/**
	 * Type "1" calls this with "0" for both amounts and type "2" with the plan's price and
	 * act_price. orderType comes from details.type.
	 */
	private void submitOrder(String price,String actPrice){
		AjaxParams params=new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("orderType", detailBean.details.type);
		params.put("mobile", appContext.getMobile());
		params.put("planId", planId);
		params.put("money", price);
		params.put("actMoney", actPrice);
		params.put("source", "0");
		params.put("appVersion", appContext.getAppInfo());
		PostParamsUtil paramsUtil=new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onSuccess(String json) {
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
			public void onCodeSuccess(String json) throws JSONException {
				// A claim of type "1" greys out and disables the button so it cannot be claimed
				// again, then opens DoorGiftActivity with an empty orderId.
				if("1".equals(detailBean.details.type)){
					showToast("领取成功");
					detailPayBt.setBackgroundResource(R.drawable.bg_deep_gray_corner);
					detailPayBt.setEnabled(false);
					detailPayBt.setText("您已领取过");
					Intent intent=new Intent(CollectDetailActivity.this,DoorGiftActivity.class);
					intent.putExtra("orderId", "");
					startActivity(intent);
				}
				if("2".equals(detailBean.details.type)){
					detailPayBt.setBackgroundResource(R.drawable.bg_deep_gray_corner);
					detailPayBt.setEnabled(false);
					detailPayBt.setText("您已抢购过");
					// For a type "2" purchase the reply must contain both "orderInfo" and
					// "businessInfo". The merchant name, address, mobile and tel from businessInfo
					// are copied into the order bean, which is then passed as the "giftDetails"
					// Serializable to OverOrderActivity.
					JSONObject jsonObject=new JSONObject(json);
					MyGiftListBean giftListBean=new Gson().fromJson(jsonObject.getJSONObject("orderInfo").toString(), MyGiftListBean.class);
					BusinessInfoBean businessInfoBean = new Gson().fromJson(jsonObject.getJSONObject("businessInfo").toString(), BusinessInfoBean.class);
					if(businessInfoBean != null){
						giftListBean.merchant_name = businessInfoBean.merchant_name;
						giftListBean.address = businessInfoBean.address;
						giftListBean.mobile = businessInfoBean.mobile;
						giftListBean.tel = businessInfoBean.tel;
					}
					if(giftListBean!=null){
						Intent intent=new Intent(CollectDetailActivity.this,OverOrderActivity.class);
						Bundle bd=new Bundle();
						bd.putSerializable("giftDetails", giftListBean);
						intent.putExtras(bd);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onCodeFail(String json) {
				
				
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_ADDORDER_URL, "addorder", "POST");
	}
	
	/**
	 * Shows bean.tel in a dialog that a touch outside cannot close. Confirm dials that number
	 * through Utils.dialTel and closes the dialog, and cancel only closes it.
	 */
	private void showDialog(){
    	final GiftDialog myDialog = new GiftDialog(CollectDetailActivity.this, R.style.mydialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		TextView phone = (TextView)myDialog.findViewById(R.id.version_content);
		phone.setText(bean.tel);
		TextView ok = (TextView)myDialog.findViewById(R.id.exist_ok);
		TextView cancel = (TextView)myDialog.findViewById(R.id.exist_cancel);
		ok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(ViewClickFilter.filter()){
					return;
				}else{
					Utils.dialTel(bean.tel,CollectDetailActivity.this);
					if(myDialog.isShowing()){
						myDialog.dismiss();
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(ViewClickFilter.filter()){
					return;
				}else{
					if(myDialog.isShowing()){
						myDialog.dismiss();
					}
				}
			}
		});
    }
	/**
	 * Constructing this popup also shows it, full-screen and anchored to the bottom of the parent
	 * view. The item_popupwindows_weibo button runs adPay for the current planId, and both buttons
	 * close the popup.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.gift_popupwindows_layout, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.share_ani_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.share_ani_in));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set alongside focusable and outside-touchable so that
			// touches outside the content can close the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_weibo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(ViewClickFilter.filter()){
						return;
					}else{
						// adPay sends planId, so the call is skipped when the intent extra was
						// null; the popup closes either way.
						if(planId!=null){
							adPay(planId);
						}
						dismiss();
					}
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(ViewClickFilter.filter()){
						return;
					}else{
						dismiss();
					}
				}
			});

		}

	}


}
