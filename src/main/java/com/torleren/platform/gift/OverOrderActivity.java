/*
 * Shows a gift order passed in as a serializable MyGiftListBean and lets the user pay for it or
 * cancel it. Tapping the pay button opens PayPopupWindows, whose list adapter is given payHandler;
 * a message whose obj reads 0 starts an Alipay payment and any other value starts a WeChat
 * payment, both keyed by the order number. Alipay results are handled as messages on mHandler.
 * WeChat results return through the static WXPayEntryActivity.wXPayOnRespInterface hook, which
 * initData points at this activity and onDestroy clears. A confirmed payment sets the bean's
 * status to 1 and hands the bean to GiftDetailsActivity; cancelling posts the order number and
 * returns to DoorGiftActivity when the server's result is 1.
 */
package com.torleren.platform.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.gift.bean.MyGiftListBean;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OverOrderActivity extends TopActivity implements View.OnClickListener,WXPayEntryActivity.WXPayOnRespInterface {
	
	private TextView orderName;
	private TextView orderMobile;
	private TextView orderAddress;
	private TextView orderTitle;
	private TextView orderNum;
	private TextView orderPrice;
	private TextView orderNo;
	private TextView orderTime;
	private TextView orderAllPrice;
	private TextView gotoPay;
	/**
	 * A new popup is created on each pay click; payHandler dismisses it once a method is chosen,
	 * so payHandler expects one to exist.
	 */
	private PayPopupWindows payPopupWindows;

	private List<PaymentMethod> paymentMethods;
	private OrderPayMethodAdapter orderPayMethodAdapter;
	private ListView mPayMethodListView;
	private String payType;
	private MyGiftListBean bean;
	private ProgressBar loadingBar;
	/**
	 * Message codes for mHandler: 1 carries a pay result string to parse, and 2 carries a check
	 * result that is shown as a toast.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private String payfrom;
	/**
	 * Holds the result value from the last cancel-order response; 1 means the cancel succeeded.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.over_order_layout, null);
		addView(view);
		
		// initView must run before initData, because initData writes the bean's fields into the
		// views that initView finds.
		initView();
		initData();
	}
	private void initData() {
		ActivityManagerUtil.getInstance().addActivity(this);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		titleView.setText("订单详情");
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("取消订单");
		btnRight2.setOnClickListener(this);

		// Null when the intent has no giftDetails extra; the views then keep their layout text and
		// both pay branches skip their request.
		bean =(MyGiftListBean) getIntent().getSerializableExtra("giftDetails");
		if (bean!=null) {
			orderMobile.setText(bean.mobile);
			orderTitle.setText(bean.plan_name);
			// With num 2 this reads x2.
			orderNum.setText("x"+bean.num);
			orderPrice.setText("￥"+bean.act_money);
			orderNo.setText(bean.order_no);
			Logger.e("sdfsdfsd"+bean.order_no);
			orderTime.setText(bean.create_time);
			orderAllPrice.setText("￥"+bean.act_money);
			orderName.setText(bean.merchant_name);
			orderAddress.setText(bean.address);
		}
		// Registers this activity as the only static receiver of WeChat pay results; a later
		// instance overwrites it, and onDestroy clears it only while it still points here.
		WXPayEntryActivity.wXPayOnRespInterface = this;
	}
	private void initView() {
		orderName = (TextView) findViewById(R.id.over_order_name);
		orderMobile = (TextView) findViewById(R.id.over_order_mobile);
		orderAddress = (TextView) findViewById(R.id.over_order_address);
		orderTitle = (TextView) findViewById(R.id.over_order_title);
		orderNum = (TextView) findViewById(R.id.over_order_num);
		orderPrice = (TextView) findViewById(R.id.over_order_price);
		orderNo = (TextView) findViewById(R.id.over_order_no);
		orderTime = (TextView) findViewById(R.id.over_order_time);
		orderAllPrice = (TextView) findViewById(R.id.over_all_money);
		gotoPay = (TextView) findViewById(R.id.goto_pay);
		gotoPay.setOnClickListener(this);
		loadingBar = (ProgressBar)findViewById(R.id.gift_alipay_loading);
	}
	/**
	 * Receives the chosen payment method from OrderPayMethodAdapter; a null obj is ignored, and an
	 * obj whose text is not an integer makes parseInt throw.
	 */
	Handler payHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				int position = Integer.parseInt(msg.obj.toString());
				// Position 0 is the first list entry, Alipay, as built in PayPopupWindows; every
				// other position goes to WeChat pay.
				if (position == 0) {
					payPopupWindows.dismiss();
					if (bean!=null) {
						AjaxParams params_details = new AjaxParams();
						params_details.put("orderId", bean.order_no);
						// AliPayUtil is given mHandler, the handler below that parses SDK_PAY_FLAG
						// results, along with the loading bar and the Alipay product-info URL.
						AliPayUtil payUtil = new AliPayUtil(OverOrderActivity.this, mHandler,loadingBar, Constans.REQUEST_GETPRODUCTINFO_URL);
						
						payUtil.goToPay(params_details);
					}
				} else {
					payPopupWindows.dismiss();
					if (bean!=null) {
						AjaxParams params_details = new AjaxParams();
						params_details.put("orderId", bean.order_no);
						// WxPayUtil gets no handler here; this activity is registered as
						// wXPayOnRespInterface in initData instead.
						WxPayUtil wxPayUtil =new WxPayUtil(OverOrderActivity.this,loadingBar, Constans.REQUEST_GETWXPRODUCTINFO_URL);
						wxPayUtil.getOrderParamesToPay(params_details);
					}
				}
			}
		};
	};
	/**
	 * A full-screen, non-focusable popup anchored at the bottom of parent that holds the payment
	 * method list; building it also shows it, because showAtLocation runs in the constructor.
	 */
	class PayPopupWindows extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PayPopupWindows(final Context mContext, View parent,String from) {
			payfrom = from;
			View view = View.inflate(mContext,
					R.layout.pay_item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.share_ani_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.share_ani_in));
			setFocusable(false);

			setWidth(WindowManager.LayoutParams.FILL_PARENT);

			setHeight(WindowManager.LayoutParams.FILL_PARENT);

			setContentView(view);

			showAtLocation(parent, Gravity.BOTTOM, 0, 0);

			update();

			mPayMethodListView = (ListView) view
					.findViewById(R.id.paymethod_lv);
			// The list order sets the positions payHandler receives: Alipay at 0 and WeChat at 1.
			paymentMethods = new ArrayList<PaymentMethod>();
			PaymentMethod p1 = new PaymentMethod();
			p1.setName("支付宝支付");
			p1.setPid("alipay");
			paymentMethods.add(p1);
			PaymentMethod p2 = new PaymentMethod();
			p2.setName("微信支付");
			p2.setPid("weixin");
			paymentMethods.add(p2);
			// payHandler goes to the adapter, which is how a chosen row reaches the pay branches
			// above.
			orderPayMethodAdapter = new OrderPayMethodAdapter(
					OverOrderActivity.this, paymentMethods,payHandler);
			mPayMethodListView.setAdapter(orderPayMethodAdapter);

			Button bt4 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);

			// 事件
			bt4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!ViewClickFilter.filter()){						
					dismiss();
					}
				}
			});
		}
	}
	/**
	 * WeChat pay success: sets status to 1, opens GiftDetailsActivity with the bean under
	 * detailList, and closes this screen; it does nothing when bean is null.
	 */
	public void success() {
		if (bean!=null) {
			bean.status = "1";
			Intent intent = new Intent(this, GiftDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("detailList",bean);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public void error() {
		
	}
	@Override
	public void cancel() {
		
	}
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {

				@SuppressWarnings("unchecked")
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OverOrderActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
						// Hands the paid bean to GiftDetailsActivity with status 1, the same
						// hand-off that success() makes for WeChat.
						bean.status="1";
						Intent intent = new Intent(OverOrderActivity.this, GiftDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("detailList",bean);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OverOrderActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(OverOrderActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(OverOrderActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};


	@Override
	public void onClick(View view) {
		// Clicks that ViewClickFilter.filter() rejects are dropped.
		if (!ViewClickFilter.filter()){			
		switch (view.getId()) {
		case R.id.title_btn_left:// 返回
			finish();
			break;
		case R.id.title_btn_right3:// 取消订单
			updateOrder();
			break;
		case R.id.goto_pay:// 去支付
			// Builds and shows a new popup anchored to the pay button; the third argument is
			// stored in payfrom.
			payPopupWindows = new PayPopupWindows(OverOrderActivity.this, gotoPay,"dsf");
			break;
		default:
			break;
		}
		}
	}
	private void updateOrder() {
		AjaxParams params_information = new AjaxParams();
		// Reads bean.order_no, so bean must be non-null here or this line throws.
		params_information.put("orderId", bean.order_no);
		PostParamsUtil postUtil_information = new PostParamsUtil(this);
		postUtil_information.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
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
				JSONObject jo = new JSONObject(t);
				// getString throws JSONException when the response has no result key.
				result=jo.getString("result");
				if ("1".equals(result)) {
					showToast("订单取消成功");
					// After a successful cancel the user is sent to DoorGiftActivity and this
					// screen closes.
					Intent intent = new Intent(OverOrderActivity.this, DoorGiftActivity.class);
					startActivity(intent);
					finish();
				}else {
					showToast("订单取消失败");
				}
			}
			
			@Override
			public void onCodeFail(String t) {
			}
		});
		postUtil_information.getData(params_information, Constans.REQUEST_UPDATAORDER_URL, "updataOrder", "POST");
	}

	@Override
	protected void onDestroy() {
		// Clears the static hook only while it still points here, so a newer instance that
		// registered itself stays in place, and the hook no longer holds this destroyed activity.
		if (WXPayEntryActivity.wXPayOnRespInterface == this) {
			WXPayEntryActivity.wXPayOnRespInterface = null;
		}
		super.onDestroy();
	}

}
