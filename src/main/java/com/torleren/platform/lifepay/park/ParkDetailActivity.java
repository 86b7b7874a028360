/*
 * Shows one parking order fetched by its number and lets the user pay it with Alipay or WeChat.
 * The order number arrives as the order_no extra and is sent as orderNo to load the order's park
 * object; the reply fills the labels and decides whether the pay button is enabled. The pay button
 * opens a popup listing two methods, and a choice reaches payHandler as a position, which
 * dismisses the popup and starts the matching pay utility with the order number as orderId. Alipay
 * results come back through mHandler, WeChat results through the static interface registration,
 * and a success either way opens ParkNotesActivity and finishes.
 */
package com.torleren.platform.lifepay.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.torleren.platform.lifepay.bean.ParkDetailBean;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkDetailActivity extends TopActivity implements View.OnClickListener,
		WXPayEntryActivity.WXPayOnRespInterface {

	private ProgressBar progressBar;
	private TextView detailVillageName;
	private TextView detailParkNum;
	private TextView detailPlateNum;
	private TextView detailMoney;
	private TextView detailPayMoney;
	private TextView parkGotoPay;
	private ParkDetailBean bean;
	private String orderNum;
	/**
	 * Holds the popup currently shown so payHandler can dismiss it; each pay-button tap replaces
	 * it with a new one.
	 */
	private PayPopupWindows payPopupWindows;
	private ListView mPayMethodListView;
	private OrderPayMethodAdapter orderPayMethodAdapter;
	private List<PaymentMethod> paymentMethods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.park_submit_layout, null));
		initView();
		initData();
		// Must follow initData, which reads orderNum from the intent; called earlier, the request
		// would send a null orderNo.
		queryParkDetail();
	}

	@Override
	protected void onDestroy() {
		// Clears the static hook only when it still points here, so a newer detail screen that
		// registered itself later keeps receiving WeChat results.
		if (WXPayEntryActivity.wXPayOnRespInterface == this) {
			WXPayEntryActivity.wXPayOnRespInterface = null;
		}
		super.onDestroy();
	}

	private void queryParkDetail() {
		AjaxParams params = new AjaxParams();
		params.put("orderNo", orderNum);
		PostParamsUtil p = new PostParamsUtil(this);
		p.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				progressBar.setVisibility(android.view.View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(android.view.View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject json = new JSONObject(t);
				JSONObject parks = json.getJSONObject("park");
				bean = new Gson().fromJson(parks.toString(), ParkDetailBean.class);
				if (bean != null) {
					detailVillageName.setText(bean.villageName);
					detailParkNum.setText(bean.parkNo);
					detailPlateNum.setText(bean.plateNo);
					detailMoney.setText(bean.money);
					// The same money string is shown twice, raw in detailMoney and with a yuan
					// sign in front in detailPayMoney.
					detailPayMoney.setText("￥" + bean.money);

					// Status "0" is the only value that enables the button. "1", "2" and "3"
					// disable it with a gray background and set a result label, and any other
					// value disables it but leaves the label text unchanged.
					if ("0".equals(bean.paymentStatus)) {
						parkGotoPay.setText("立即缴费");
						parkGotoPay
								.setBackgroundResource(R.drawable.bg_yellow_corner);
						parkGotoPay.setEnabled(true);
					} else {
						parkGotoPay.setEnabled(false);
						parkGotoPay
								.setBackgroundResource(R.drawable.bg_deep_gray_corner);
						if ("1".equals(bean.paymentStatus)) {
							parkGotoPay.setText("交易成功");
						} else if ("2".equals(bean.paymentStatus)) {
							parkGotoPay.setText("交易失败");
						}else if ("3".equals(bean.paymentStatus)) {
							parkGotoPay.setText("交易取消");
						}
						
					}
				}
			}

			@Override
			public void onCodeFail(String t) {

			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(android.view.View.GONE);
			}
		});

		p.getData(params, Constans.REQUEST_PARKDETAIL_URL, "parkdetail", "POST");
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// getExtras() is used directly, so this screen expects to be launched with extras, as
			// ParkMainActivity does with order_no.
			orderNum = intent.getExtras().getString("order_no");
			Logger.e("orderid:" + orderNum);
		}
		// The static field routes WeChat pay results to this activity, so the most recently
		// created detail screen receives success(), error() and cancel() until it is destroyed.
		WXPayEntryActivity.wXPayOnRespInterface = this;
		titleView.setText("订单确认");
		btnLeft.setOnClickListener(this);
	}

	private void initView() {
		parkGotoPay = (TextView) findViewById(R.id.park_goto_pay);
		parkGotoPay.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.park_detail_progress);
		detailVillageName = (TextView) findViewById(R.id.detail_village_name);
		detailParkNum = (TextView) findViewById(R.id.detail_park_num);
		detailPlateNum = (TextView) findViewById(R.id.detail_plate_num);
		detailMoney = (TextView) findViewById(R.id.detail_money);
		detailPayMoney = (TextView) findViewById(R.id.detail_pay_money);

	}

	/** 微信支付成功 */
	@Override
	public void success() {
		Intent noteIntent = new Intent(this, ParkNotesActivity.class);
		startActivity(noteIntent);
		finish();
	}

	/** 微信支付失败 */
	@Override
	public void error() {

	}

	/** 微信支付取消 */
	@Override
	public void cancel() {

	}

	@Override
	public void onClick(View v) {

		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.park_goto_pay:
				// Constructing the popup also shows it, because the constructor itself calls
				// showAtLocation; the from argument is not read there.
				payPopupWindows = new PayPopupWindows(ParkDetailActivity.this,parkGotoPay, "dsf");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 支付方式弹出框
	 * 
	 */
	class PayPopupWindows extends PopupWindow {

		public PayPopupWindows(Context mContext, View parent, String from) {
			View view = View.inflate(mContext,R.layout.pay_item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.share_ani_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.share_ani_in));
			// The popup fills the screen and is not focusable. It is dismissed by its cancel
			// button, or by payHandler once a method is chosen.
			this.setFocusable(false);
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			mPayMethodListView = (ListView) view
					.findViewById(R.id.paymethod_lv);
			// The list order fixes the positions payHandler receives: alipay is index 0 and weixin
			// is index 1.
			paymentMethods = new ArrayList<PaymentMethod>();
			PaymentMethod payMethod = new PaymentMethod();
			payMethod.setName("支付宝支付");
			payMethod.setPid("alipay");
			paymentMethods.add(payMethod);
			PaymentMethod payMethod1 = new PaymentMethod();
			payMethod1.setName("微信支付");
			payMethod1.setPid("weixin");
			paymentMethods.add(payMethod1);
			orderPayMethodAdapter = new OrderPayMethodAdapter(
					ParkDetailActivity.this, paymentMethods, payHandler);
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

	/**
	 * Message what codes that mHandler switches on.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				// The text of msg.obj is parsed as the row index. 0 starts Alipay and any other
				// index, here 1, starts WeChat; a non-numeric obj would throw
				// NumberFormatException.
				int position = Integer.parseInt(msg.obj.toString());
				if (position == 0) {
					payPopupWindows.dismiss();
					AjaxParams pamasparams = new AjaxParams();
					pamasparams.put("orderId", orderNum);
					AliPayUtil aliPayUtil = new AliPayUtil(ParkDetailActivity.this, 
							mHandler, progressBar, Constans.REQUEST_PARKALIPAYINFO_URL);
					aliPayUtil.goToPay(pamasparams);
				} else {
					payPopupWindows.dismiss();
					AjaxParams pamasparams = new AjaxParams();
					pamasparams.put("orderId", orderNum);
					WxPayUtil wxPayUtil = new WxPayUtil(ParkDetailActivity.this, progressBar,
							Constans.REQUEST_PARKWXPAYINFO_URL);
					// No handler is passed here; the WeChat outcome reaches success(), error() or
					// cancel() through the interface registered in initData.
					wxPayUtil.getOrderParamesToPay(pamasparams);
				}
			}
		};
	};

	/**
	 * 支付宝支付
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw string in msg.obj and exposes its resultStatus, which is
				// compared below against the status codes.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ParkDetailActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ParkDetailActivity.this, ParkNotesActivity.class);
					intent.putExtra("orderNo", orderNum);
					startActivity(intent);
					finish();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ParkDetailActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(ParkDetailActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows msg.obj as text after the label; no navigation happens for this code.
				Toast.makeText(ParkDetailActivity.this,"检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};
}
