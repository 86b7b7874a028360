/*
 * Shows one product on two pages held in a DragLayout. On every resume it posts the customer and
 * product ids. The first fragment gets the parsed detail bean, the actType and the image list. The
 * second gets a page URL built from the product id, which it loads only when the user drags to the
 * next page. fillDatas then sets the favourite icon, the capped cart badge and whether buying is
 * enabled. Favourite, cart, add-to-cart and buy-now each require login; favourite and add-to-cart
 * re-fetch the detail so the icon and badge refresh. Buy-now picks a quantity in a bottom dialog
 * before opening order submission.
 */
package com.torleren.platform.mall.tmall;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.bean.ShareBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.bean.GiftDetailImgs;
import com.torleren.platform.mall.tmall.bean.submitorder.MallOrderBean;
import com.torleren.platform.mall.tmall.bean.tmall.MallDetailBean;
import com.torleren.platform.mall.tmall.fragment.detail.VerticalBaseFragment;
import com.torleren.platform.mall.tmall.fragment.detail.VerticalContentFragment;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ShareDialog;
import com.torleren.platform.widget.tmall.DragLayout;
import com.torleren.platform.widget.tmall.DragLayout.ShowNextPageNotifier;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMallDetailActivity extends TopActivity implements
		OnClickListener {
	private DragLayout dragLayout;// 第一页面布局
	private VerticalBaseFragment baseFragment;// 第一页面片段
	private VerticalContentFragment contentFragment;// 第二页面片段
	private WebView contentWebView;// 商品内容加载类
	private RelativeLayout favLayout, cartLayout;
	private TextView buyTv, addCartTv,numTv;
	/**
	 * isCollect is "1" when the product is a favourite and "0" when it is not. type is the actType
	 * extra the caller hands on ("1" shows a promotion's remaining stock), "0" when it sends none.
	 */
	private String productId = "", isCollect = "0", type = "0";// 商品标示id,收藏标示 actType,专题标示
	/**
	 * Null until the first detail reply; fillDatas runs only after it is set, and showBuyDialog
	 * checks it before reading it.
	 */
	private MallDetailBean mallDetailBean;
	/**
	 * Cart quantity from the detail reply, shown on the badge over the cart button.
	 */
	private int count = 0;// 数量
	private ImageView favIv;
	/**
	 * Quantity chosen in the buy dialog; it starts at 1, never goes below 1, and keeps its value
	 * between openings of the dialog.
	 */
	private int num=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(TMallDetailActivity.this,
				R.layout.tmall_detail_layout, null));
		initView();
		initData();

	}

	private void initData() {
		titleView.setText("商品详情");
		btnLeft.setOnClickListener(this);
		if (getIntent() != null) {// 获取商品id
			productId = getIntent().getExtras().getString("productId");
			// Falls back to "0" when the caller passes no actType extra.
			type = getIntent().getExtras().getString("actType", "0");
		}
		btnLeft.setOnClickListener(this);
		ActivityManagerUtil.getInstance().addActivity(this);

		// The right title button becomes the share button and is handled in onClick.
		btnRight1.setVisibility(View.VISIBLE);
		btnRight1.setImageResource(R.drawable.tmall_detail_share_btn);
		btnRight1.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetching on every resume refreshes the cart count and favourite state after returning
		// from the cart, login or order screens.
		getProductData();
	}

	// 初始化界面
	private void initView() {
		baseFragment = new VerticalBaseFragment();
		contentFragment = new VerticalContentFragment();
		// Both fragments are added into their containers here; commit is asynchronous, and the
		// detail data reaches them later through the request callback.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.baseFragment, baseFragment)
				.add(R.id.contentFragment, contentFragment).commit();
		// 设置下一页监听接口
		ShowNextPageNotifier nextIntf = new ShowNextPageNotifier() {
			@Override
			public void onDragNext() {
				// The second page is built lazily, only when the user drags past the first page.
				contentFragment.initView();
			}
		};
		dragLayout = (DragLayout) findViewById(R.id.dragLayout);
		dragLayout.setNextPageListener(nextIntf);
		favLayout = (RelativeLayout) findViewById(R.id.tmall_fav_layout);
		cartLayout = (RelativeLayout) findViewById(R.id.tmall_goCart_layout);
		addCartTv = (TextView) findViewById(R.id.tmall_addCartBtn);
		buyTv = (TextView) findViewById(R.id.tmall_buyBtn);
		favLayout.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		addCartTv.setOnClickListener(this);
		buyTv.setOnClickListener(this);
		favIv = (ImageView) findViewById(R.id.tmall_fav_iv);
		numTv = (TextView) findViewById(R.id.tmall_cartNumTv);

	}

	/**
	 * 获取商品详情数据
	 */
	private void getProductData() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("productId", ""+productId);
		Logger.e("params" + params.toString());
		PostParamsUtil utils = new PostParamsUtil(this);
		utils.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String responseInfo) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String responseInfo) throws JSONException {
				JSONObject obj = new JSONObject(responseInfo);
				if (obj != null) {
					// optInt and optString fall back to 0 and "0" when a key is missing, but
					// getJSONObject below throws if "productRec" is absent.
					count = obj.optInt("count", 0);// 数量
					isCollect = obj.optString("isCollect", "0");// 商品收藏状态
																// 1已收藏 0 未收藏
					JSONObject detailObj = obj.getJSONObject("productRec");// 商品详情
					Gson gson = new Gson();
					mallDetailBean = gson.fromJson(detailObj.toString(),
							MallDetailBean.class);
					if (mallDetailBean != null) {
						baseFragment.setMallDetailBean(mallDetailBean, type);// 设置商品详情数据
						// With a product id of 42 this gives the product page URL followed by
						// "?productId=42".
						contentFragment.setUrl(Constans.REQUEST_TMALLPRODUCTURL_URL+ "?productId="
								+ mallDetailBean.id);// 设置商品详情链接
						// Called only inside the non-null check, because fillDatas reads stockNum
						// from the bean.
						fillDatas();
					}

					// Parsed after the detail has been applied, so a missing "imgList" throws only
					// after the first page already has its data.
					JSONArray imgArray = obj.getJSONArray("imgList");
					if (imgArray != null) {
						List<GiftDetailImgs> lists = gson.fromJson(imgArray
								.toString(), new TypeToken<ArrayList<GiftDetailImgs>>() {
						}.getType());
						if (lists != null) {
							baseFragment.setImgList(lists);
						}
					}
				}
			}

			@Override
			public void onCodeFail(String responseInfo) {
			}
		});
		utils.getData(params,
				Constans.REQUEST_TMALLPRODUCTDETAIL_URL, "TMALLDETAIL:", "POST");
	}

	/**
	 * 填充数据至界面
	 */
	private void fillDatas() {
		Logger.e("collect===" + isCollect);
		// Only the exact string "1" shows the filled heart; "0", any other value or a missing
		// value shows the empty heart.
		if ("1".equals(isCollect)) {
			// 已收藏
			favIv.setImageResource(R.drawable.tmall_detail_fav_selected);
		} else {
			// 未收藏
			favIv.setImageResource(R.drawable.tmall_detail_fav_normal);
		}
		// A count of 0 hides the badge instead of showing "0".
		if (count == 0) {// 购物车数量
			numTv.setVisibility(View.GONE);
		} else {
			numTv.setVisibility(View.VISIBLE);
			// Caps the badge text: a count of 150 is shown as "99".
			if (count >= 99) {
				count = 99;
			}
			numTv.setText(""+count);
		}
		// stockNum must be a base-10 integer string; "0" or a negative number greys out and
		// disables the buy button.
		if (Integer.parseInt(mallDetailBean.stockNum) <= 0) {// 库存为0 按钮不可点击
			buyTv.setEnabled(false);
			buyTv.setBackgroundResource(R.color.textColor_999999);
		} else {
			buyTv.setEnabled(true);
			buyTv.setBackgroundResource(R.color.bg_mall_bt);
		}
	}

	/**
	 * 分享获取分享内容
	 */
	private void getShareContent() {
		AjaxParams params = new AjaxParams();
		params.put("type", "F");
		params.put("productId", productId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new RequestCallback() {

			@Override
			public void onSuccess(String responseInfo) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String responseInfo) throws JSONException {
				JSONObject object = new JSONObject(responseInfo);
				Gson gson = new Gson();
				// The whole reply object is mapped onto ShareBean, not a nested field.
				ShareBean shareBean = gson.fromJson(object.toString(),
						ShareBean.class);
				if (shareBean != null) {
					ShareDialog shareDialog = new ShareDialog(
							TMallDetailActivity.this, R.style.mydialog,
							shareBean);
					shareDialog.show();
				}
			}

			@Override
			public void onCodeFail(String responseInfo) {

			}
		});
		util.getData(params,
				Constans.REQUEST_TMALLPRODUCTSHARE_URL,
				"getShareContent", "POST");
	}

	/**
	 * 加入收藏，取消收藏
	 */
	private void fav() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("productId", ""+productId);
		// Sends the favourite state last read from the detail reply; the toast below follows the
		// isCollect value the reply returns, not this field.
		params.put("isCollect", ""+isCollect);
		Logger.e("params" + params.toString());
		PostParamsUtil utils = new PostParamsUtil(this);
		utils.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String responseInfo) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String responseInfo) throws JSONException {
				JSONObject obj = new JSONObject(responseInfo);
				if (obj != null) {
					// This local shadows the field; the field is refreshed only by the
					// getProductData call below.
					String isCollect = obj.optString("isCollect", "0");// 商品收藏状态
																		// 1已收藏
																		// 0
																		// 未收藏
					if ("0".equals(isCollect)) {
						showToast("已取消");
					} else {
						showToast("已收藏");
					}
					// Re-fetching updates isCollect and the heart icon from the server's state.
					getProductData();
				}
			}

			@Override
			public void onCodeFail(String responseInfo) {
			}
		});
		utils.getData(params,
				Constans.REQUEST_TMALLPRODUCTDETAILCOLLECT_URL, "TMALLCOLLECT:", "POST");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right1:
			getShareContent();
			break;
		case R.id.tmall_fav_layout:// 收藏
			// gotoLogin comes from TopActivity; each of these actions requires login.
			if (appContext.isLogin()) {
				fav();
			} else {
				gotoLogin();
			}
			break;
		case R.id.tmall_goCart_layout:// 去购物车
			if (appContext.isLogin()) {
				Intent intent = new Intent(this, MallCartActivity.class);
				startActivity(intent);
			} else {
				gotoLogin();
			}
			break;
		case R.id.tmall_addCartBtn:// 添加到购物车
			if (appContext.isLogin()) {
				addCart();
			} else {
				gotoLogin();
			}
			break;
		case R.id.tmall_buyBtn:// 立即购买
			if (appContext.isLogin()) {
				showBuyDialog();
			} else {
				gotoLogin();
			}
			break;
		}
	}

	/**
	 * 加入购物车
	 */
	private void addCart() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("productId", productId);
		params.put("status", "1");
		// Adds one unit per tap; the dialog quantity is used only by buy-now.
		params.put("productNum", "1");
		PostParamsUtil utils = new PostParamsUtil(this);
		utils.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String responseInfo) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String responseInfo) throws JSONException {
				showToast("已加入购物车");
				// Re-fetching the detail refreshes count, so the badge shows the new cart size.
				getProductData();
			}

			@Override
			public void onCodeFail(String responseInfo) {

			}
		});
		utils.getData(params,
				Constans.REQUEST_TMALLADDSHOPCAR_URL, "addcarts:", "POST");
	}

	/**
	 * 立即购买的dialog
	 */
	private void showBuyDialog() {
		// Settings that touch the dialog's window are applied after show().
		final MyDialog dialog=new MyDialog(this, R.style.mydialog, R.layout.tmall_detail_dialog_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Fills the screen width while keeping the window's current height, and BOTTOM gravity
		// anchors the dialog to the bottom edge.
		dialog.getWindow().setLayout(dm.widthPixels, dialog.getWindow().getAttributes().height);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		ImageView iv=(ImageView) dialog.findViewById(R.id.tmall_dialog_iv);
		TextView titleTv=(TextView) dialog.findViewById(R.id.tmall_dialog_titleTv);
		TextView priceTv=(TextView) dialog.findViewById(R.id.tmall_dialog_priceTv);
		ImageView addBtn=(ImageView) dialog.findViewById(R.id.tmall_addBtn);
		ImageView subBtn=(ImageView) dialog.findViewById(R.id.tmall_subBtn);
		final TextView numTv=(TextView) dialog.findViewById(R.id.tmall_numTv);
		// Shows the quantity left from the previous opening, not necessarily 1.
		numTv.setText(""+num);
		TextView okTv=(TextView) dialog.findViewById(R.id.tmall_dilog_okBtn);
		ImageView closeIv=(ImageView)dialog.findViewById(R.id.tmall_detail_closeBtn);
		if(mallDetailBean!=null){
			priceTv.setText("￥"+mallDetailBean.real_price);
			titleTv.setText(mallDetailBean.name);
			ShowImgUtil.setNoBgIcon(this, Constans.HOME_REQUEST_URL+mallDetailBean.image, iv);
		}
		addBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appContext.isLogin()){
					num++;
					numTv.setText(""+num);
				}
			}
		});
		subBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appContext.isLogin()){
					// Clamped at 1: pressing minus at 1 gives 0, which is reset to 1.
					num--;
					if(num<1){
						num=1;
					}
					numTv.setText(""+num);
				}
			}
		});
		okTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The quantity is read back as text from the view, which only ever shows num.
				buyNow(numTv.getText().toString());
				dialog.dismiss();
			}
		});
		closeIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The parameter num shadows the field and is the quantity string taken from the dialog.
	 */
	private void buyNow(final String num) {
		AjaxParams params = new AjaxParams();
		Logger.e("numnummmm===="+num);
		params.put("customerId", appContext.getUid());
		params.put("productId", productId);
		params.put("productNum", ""+num);
		PostParamsUtil utils = new PostParamsUtil(this);
		utils.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String responseInfo) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String responseInfo) throws JSONException {
				JSONObject obj=new JSONObject(responseInfo);
				if(obj!=null){
					boolean isAdress=false;
					// An empty address object means the customer has no saved address: "{}" leaves
					// isAdress false, any other object sets it true; getJSONObject throws if
					// "address" is absent.
					if(!"{}".equals(obj.getJSONObject("address").toString())){
						isAdress=true;
					}
					Gson gson=new Gson();
					// The bean is only checked for null; the order screen receives the quantity,
					// product id, immediate-buy flag "1" and the address flag through the bundle.
					MallOrderBean mallOrderBean=gson.fromJson(obj.toString(), MallOrderBean.class);
					if(mallOrderBean!=null){
						Intent intent=new Intent(TMallDetailActivity.this,MallSubmitOrderActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("productNum", ""+num);
						bundle.putString("productId", ""+productId);
						bundle.putString("isAtonceBuy", "1");
						bundle.putBoolean("isAdress", isAdress);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onCodeFail(String responseInfo) {
			}
		});
		utils.getData(params,
				Constans.REQUEST_TMALLPRODUCTONCEBUY_URL, "BUYNOW:", "POST");
	}

}
