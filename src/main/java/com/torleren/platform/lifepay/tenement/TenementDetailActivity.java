/*
 * Shows one property-fee order by its order number and lets the user pay it by Alipay or WeChat.
 * initData reads "orderNo", registers this activity in the static
 * WXPayEntryActivity.wXPayOnRespInterface field and loads the order detail. fillData shows the
 * amount and the house, and enables the pay button only for status "0". The button opens
 * PayPopupWindows, whose adapter is given payHandler. Position 0 starts AliPayUtil with mHandler
 * as its result handler and any other position starts WxPayUtil. A successful payment on either
 * path opens TenementOrderActivity and finishes this screen.
 */
package com.torleren.platform.lifepay.tenement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.lifepay.bean.TenementDetailBean;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wxapi.WXPayEntryActivity;
import com.torleren.platform.wxapi.WXPayEntryActivity.WXPayOnRespInterface;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费详情
 *
 */
public class TenementDetailActivity extends TopActivity implements
		OnClickListener,WXPayOnRespInterface {
	private TextView submitTv, priceTv, priceDescTv, addressTv;
	private ProgressBar progressBar;
	private TenementDetailBean detailBean;
	private PayPopupWindows payPopupWindows;
	private List<PaymentMethod> paymentMethods;
	private OrderPayMethodAdapter orderPayMethodAdapter;
	private ListView mPayMethodListView;
	private String orderNo;
	
	/**
	 * These are the msg.what values that mHandler dispatches on.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mContentView = View.inflate(this,
				R.layout.tenement_detail_layout, null);
		addView(mContentView);
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("订单详情");
		btnLeft.setOnClickListener(this);
		Intent in = getIntent();
		if (in != null) {
			orderNo = in.getExtras().getString("orderNo");
		}
		// The static field keeps a reference to this activity so WeChat pay results reach success,
		// error or cancel.
		WXPayEntryActivity.wXPayOnRespInterface=this;
		getDetails();
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		priceTv = (TextView) findViewById(R.id.priceTv);
		priceDescTv = (TextView) findViewById(R.id.priceDescTv);
		addressTv = (TextView) findViewById(R.id.addressTv);
		submitTv = (TextView) findViewById(R.id.tenement_submit_tv);
		submitTv.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (bgView.isShown()) {
			bgView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only while it still points here, so an instance that registered
		// later keeps its registration.
		if (WXPayEntryActivity.wXPayOnRespInterface == this) {
			WXPayEntryActivity.wXPayOnRespInterface = null;
		}
		super.onDestroy();
	}

	private void getDetails() {
		AjaxParams params = new AjaxParams();
		params.put("orderNo", orderNo);
		PostParamsUtil util = new PostParamsUtil(TenementDetailActivity.this);
		util.setRequestCallback(new RequestCallback() {

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
				bgView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String resultStr) {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject obj = new JSONObject(t);
				// A missing "orderDetail" key makes getJSONObject throw JSONException, which
				// onCodeSuccess passes on to its caller.
				JSONObject detailObject = obj.getJSONObject("orderDetail");
				if (detailObject != null) {
					Gson gson = new Gson();
					detailBean = gson.fromJson(detailObject.toString(),
							TenementDetailBean.class);
					if (detailBean != null) {
						fillData();
					}
				}
			}

			@Override
			public void onCodeFail(String t) {

			}
		});
		util.getData(params, Constans.REQUEST_WYORDERDETAIL_URL, "getdetail",
				"POST");
	}

	private void fillData() {
		// Both price views show the same amount, prefixed with a full-width yen sign.
		priceTv.setText("￥" + detailBean.money);
		priceDescTv.setText("￥" + detailBean.money);
		addressTv.setText(detailBean.house_name);
		// Status "0" enables a yellow pay button. "1", "2" and "3" disable it in gray with the
		// success, failed and cancelled labels. Any other status also disables it but leaves its
		// text unchanged.
		if ("0".equals(detailBean.status)) {
			submitTv.setText("立即缴费");
			submitTv.setBackgroundResource(R.drawable.bg_yellow_corner);
			submitTv.setEnabled(true);
		} else {
			submitTv.setEnabled(false);
			submitTv.setBackgroundResource(R.drawable.bg_deep_gray_corner);
			if("1".equals(detailBean.status)){
				submitTv.setText("交易成功");
			}else if("2".equals(detailBean.status)){
				submitTv.setText("交易失败");
			}else if("3".equals(detailBean.status)){
				submitTv.setText("交易取消");
			}
			
		}
	}

	//微信支付成功
	@Override
	public void success() {
		// A WeChat success leads to the same place as the Alipay "9000" result: the order list
		// opens and this screen closes.
		Intent intent = new Intent(this, TenementOrderActivity.class);
		startActivity(intent);
		this.finish();
	}

	//微信支付失败
	@Override
	public void error() {
		
	}

	//微信支付取消
	@Override
	public void cancel() {
		
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.tenement_submit_tv:
			// Each tap builds and shows a new popup. The field keeps the latest one so payHandler
			// can dismiss it after a method is chosen.
			payPopupWindows = new PayPopupWindows(TenementDetailActivity.this,
					submitTv, "dsf");
			break;
		default:
			break;
		}
	}

	class PayPopupWindows extends PopupWindow {

		public PayPopupWindows(Context mContext, View parent, String from) {
			View view = View.inflate(mContext, R.layout.pay_item_popupwindows,
					null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.share_ani_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.share_ani_in));
			// The window is not focusable and fills the parent. It is shown at the bottom of the
			// anchor view, and the method list is filled only after it is on screen.
			setFocusable(false);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			mPayMethodListView = (ListView) view.findViewById(R.id.paymethod_lv);
			// List order fixes the positions, Alipay 0 and WeChat 1. payHandler sends position 0
			// to Alipay and every other position to WeChat, so reordering this list means changing
			// payHandler too.
			paymentMethods = new ArrayList<PaymentMethod>();
			PaymentMethod alipayMethod = new PaymentMethod();
			alipayMethod.setName("支付宝支付");
			alipayMethod.setPid("alipay");
			paymentMethods.add(alipayMethod);
			PaymentMethod weixinMethod = new PaymentMethod();
			weixinMethod.setName("微信支付");
			weixinMethod.setPid("weixin");
			paymentMethods.add(weixinMethod);
			orderPayMethodAdapter = new OrderPayMethodAdapter(TenementDetailActivity.this,paymentMethods,payHandler);
			mPayMethodListView.setAdapter(orderPayMethodAdapter);

			Button bt4 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (ViewClickFilter.filter()) {
						return;
					}
					dismiss();
				}
			});
		}
	}
	
	Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// msg.obj is turned into text and parsed as an int. Text that is not a number
				// throws NumberFormatException on the main thread.
				int positon = Integer.parseInt(msg.obj.toString());
				if (positon == 0) {
					// payPopupWindows has to be non-null here; it is assigned when the pay button
					// opens the popup.
					payPopupWindows.dismiss();
					//支付宝支付
					AjaxParams params = new AjaxParams();
					// Both payment paths send the order number under the "orderId" key.
					params.put("orderId", orderNo);
					AliPayUtil aliPayUtil = new AliPayUtil(TenementDetailActivity.this,mHandler,progressBar,Constans.REQUEST_WYALIPAYINFO_URL);
					aliPayUtil.goToPay(params);
				} else {
					//微信支付
					payPopupWindows.dismiss();
					AjaxParams params = new AjaxParams();
					params.put("orderId", orderNo);
					WxPayUtil payUtil = new WxPayUtil(TenementDetailActivity.this,progressBar,Constans.REQUEST_WYWXPAYINFO_URL);
					payUtil.getOrderParamesToPay(params);
				}
			}
		};
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result wraps the raw Alipay result string, and resultStatus is compared as text.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only "9000" leaves the screen. Pending and failed results show a toast and
					// keep the user on this order.
					Toast.makeText(TenementDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(TenementDetailActivity.this,TenementOrderActivity.class);
					TenementDetailActivity.this.startActivity(intent);
					TenementDetailActivity.this.finish();
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(TenementDetailActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(TenementDetailActivity.this, "支付失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows the check result in msg.obj as text and does nothing else.
				Toast.makeText(TenementDetailActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}
