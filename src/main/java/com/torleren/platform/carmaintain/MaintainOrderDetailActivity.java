/*
 * Shows one car-maintenance order fetched from the server, lets the user pick Alipay or WeChat in
 * a popup, starts that payment, and can request cancellation of the order. The order id arrives in
 * the intent, is kept in a static field, and is reused by the detail request, both payment calls,
 * the cancel request and the success screen. Alipay results come back through mHandler, while
 * WeChat results arrive through success/error/cancel because onCreate registers this activity in a
 * static field on WXPayEntryActivity. Every payment outcome except "pending" first copies the
 * caller tag from the intent into AppContext.todetail. A successful payment then opens
 * SelectSucceedActivity and closes the activities held by two activity managers; a failed,
 * cancelled or errored payment reloads the order instead.
 */
package com.torleren.platform.carmaintain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.carmaintain.bean.MaintainOrderBean;
import com.torleren.platform.common.Constans;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.CarOrderDetailActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.spiner.SpinerPopWindow;
import com.torleren.platform.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MaintainOrderDetailActivity extends TopActivity implements
		View.OnClickListener, WXPayEntryActivity.WXPayOnRespInterface {

	/**
	 * Name, address and phone views for the service address, filled from the name, address and
	 * mobile fields of the order response.
	 */
	private TextView car_echebo_addr_name, car_echebo_addr_addr,
			car_echebo_addr_tel, car_echebo_addr_add;
	private RelativeLayout car_echebo_addr_layout;
	private ProgressBar loadingBar;
	private TextView showType1, showType2, showAir1, showAir2;
	private TextView showCar, showMoney, showTime, showCarNumber, showFdNumber,
			showVIN, showAllMoney, totalPriceTV, payPriceTv,  submitTv,order_detail_paytype_tv;
	private List<PaymentMethod> paymentMethods;

	/**
	 * Selected payment channel: "0" means WeChat and "1" means Alipay. It is set from the order's
	 * pay_type or from the popup choice, and it stays null until one of them sets it, in which
	 * case submitting only shows a "choose a payment method" toast.
	 */
	private String paytype;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private ListView mPayMethodListView;
	/**
	 * Static and public, so it survives into the Alipay handler and the WeChat callbacks; it is
	 * assigned in initData from the "orderId" extra.
	 */
	public static String orderId = "";
	private OrderPayMethodAdapter orderPayMethodAdapter;
	private PayPopupWindows payPopupWindows;
	private String conponid = "";
	private String endDate = "";
	private String deduction_amount = "0";
	private String couponType = "2";
	/**
	 * Caller tag from the "todetail" extra; only the values "submit" and "orderlist" are copied
	 * into AppContext.todetail, and any other value leaves it unchanged.
	 */
	private String from;
	private String conditionAmount = "0";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MaintainOrderDetailActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					if (from.equals("submit")) {
						AppContext.todetail = "submit";
					}
					if (from.equals("orderlist")) {
						AppContext.todetail = "orderlist";
					}
					
					Intent intent = new Intent(
							MaintainOrderDetailActivity.this,
							SelectSucceedActivity.class);
					intent.putExtra("orderid", orderId);
					startActivity(intent);

					// Both managers are asked to exit after SelectSucceedActivity has been
					// started, so the activities they registered close, including this one, which
					// initData added.
					CarOrderDetailActivityManagerUtil.getInstance().exit();
					ActivityManagerUtil.getInstance().exit();

				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MaintainOrderDetailActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						if (from.equals("submit")) {
							AppContext.todetail = "submit";
						}
						if (from.equals("orderlist")) {
							AppContext.todetail = "orderlist";
						}
						
						Toast.makeText(MaintainOrderDetailActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						// A failed payment reloads the order from the server so the screen shows
						// its current state.
						getorderFrom(orderId);
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(MaintainOrderDetailActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.maintain_order_detail, null);
		addView(view);
		initView();
		initData();

		// Makes this activity the receiver of WeChat pay results; onDestroy clears the static
		// field only if it still points here.
		WXPayEntryActivity.wXPayOnRespInterface = this;

	}

	private void initData() {
		titleView.setText("订单详情");
		btnLeft.setOnClickListener(this);
		// getExtras() must be non-null and hold "orderId"; the detail request starts right away.
		orderId = getIntent().getExtras().getString("orderId");
		getorderFrom(orderId);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("取消");
		btnRight2.setOnClickListener(this);
		btnRight2.setTextColor(getResources().getColor(R.color.textColor_666666));
		
		// Registered so that CarOrderDetailActivityManagerUtil.exit() also closes this screen
		// after a successful payment.
		CarOrderDetailActivityManagerUtil.getInstance().addActivity(this);
		
		from = getIntent().getExtras().getString("todetail");

	}

	@Override
	public void success() {

		if (from.equals("submit")) {
			AppContext.todetail = "submit";
		}
		if (from.equals("orderlist")) {
			AppContext.todetail = "orderlist";
		}
	
		Intent intent = new Intent(MaintainOrderDetailActivity.this,
				SelectSucceedActivity.class);
		intent.putExtra("orderid", orderId);
		startActivity(intent);

		CarOrderDetailActivityManagerUtil.getInstance().exit();
		ActivityManagerUtil.getInstance().exit();

	}

	@Override
	public void error() {

		if (from.equals("submit")) {
			AppContext.todetail = "submit";
		}
		if (from.equals("orderlist")) {
			AppContext.todetail = "orderlist";
		}
		getorderFrom(orderId);
	}

	@Override
	public void cancel() {

		if (from.equals("submit")) {
			AppContext.todetail = "submit";
		}
		if (from.equals("orderlist")) {
			AppContext.todetail = "orderlist";
		}
		getorderFrom(orderId);
	}

	
	/**
	 * 获取订单详情
	 *
	 * @param orderId
	 */
	private void getorderFrom(String orderId) {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		Logger.e("orderId:" + orderId);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String jsonStr) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String jsonStr) {
				MaintainOrderBean bean = new Gson().fromJson(jsonStr,
						MaintainOrderBean.class);

				Logger.e("car:" + bean.car);
				Logger.e("kongtiao:" + bean.kongtiao);
				Logger.e("remark:" + bean.remark);
				Logger.e("coupon_type:" + bean.coupon_type);
				Logger.e("customer_contact_id:" + bean.customer_contact_id);
				Logger.e("server_time:" + bean.server_time);
				Logger.e("server_price:" + bean.server_price);
				Logger.e("id:" + bean.id);
				Logger.e("coupon_money:" + bean.coupon_money);
				Logger.e("use_coupon_id:" + bean.use_coupon_id);
				Logger.e("all_money:" + bean.all_money);
				Logger.e("order_time:" + bean.order_time);
				Logger.e("pay_type:" + bean.pay_type);
				Logger.e("kongqi:" + bean.kongqi);
				Logger.e("is_invoice:" + bean.is_invoice);
				Logger.e("engine_no:" + bean.engine_no);
				Logger.e("jilv:" + bean.jilv);
				Logger.e("invoiceInfo:" + bean.invoiceInfo);
				Logger.e("wxpay_trade_no:" + bean.wxpay_trade_no);
				Logger.e("kongtiao_price:" + bean.kongtiao_price);
				Logger.e("jiyou:" + bean.jiyou);
				Logger.e("complete_time:" + bean.complete_time);
				Logger.e("carname:" + bean.carname);
				Logger.e("jilv_price:" + bean.jilv_price);
				Logger.e("pay_time:" + bean.pay_time);
				Logger.e("stay_pay_time:" + bean.stay_pay_time);
				Logger.e("vinnum:" + bean.vinnum);
				Logger.e("kongqi_price:" + bean.kongqi_price);
				Logger.e("order_status:" + bean.order_status);
				Logger.e("cancel_time:" + bean.cancel_time);
				Logger.e("jiyou_price:" + bean.jiyou_price);
				Logger.e("pay_money:" + bean.pay_money);
				Logger.e("alipay_trade_no:" + bean.alipay_trade_no);
				Logger.e("pay_coupon_type:" + bean.pay_coupon_type);
				Logger.e("customer_id:" + bean.customer_id);
				Logger.e("order_type:" + bean.order_type);

				showCar.setText(bean.car);
				showTime.setText(bean.order_time);
				showCarNumber.setText(bean.carname);
				showFdNumber.setText(bean.engine_no);
				showVIN.setText(bean.vinnum);
				showType1.setText(bean.jiyou);
				showType2.setText(bean.jilv);
				showAir1.setText(bean.kongqi);
				showAir2.setText(bean.kongtiao);
				// Amounts are shown as the server sent them, followed by the yuan suffix; for
				// example, server_price "120" is shown as "120元".
				showMoney.setText(bean.server_price + "元");
				totalPriceTV.setText(bean.all_money+ "元");
				payPriceTv.setText(bean.pay_money+ "元");
				
				car_echebo_addr_name.setText(bean.name);
				car_echebo_addr_addr.setText(bean.address);
				car_echebo_addr_tel.setText(bean.mobile);
				
				// A pay_type other than "0" or "1" leaves both the label and paytype as they were.
				if (bean.pay_type.equals("0")) {
					order_detail_paytype_tv.setText("微信支付");
					paytype = "0";
				} else if(bean.pay_type.equals("1")){
					order_detail_paytype_tv.setText("支付宝支付");
					paytype = "1";
				}
			}

			@Override
			public void onCodeFail(String jsonStr) {

			}

		});
		// The "orderdetail" tag and the POST method are passed through to PostParamsUtil together
		// with the URL.
		util.getData(params, Constans.REQUEST_INDENTDETAILS_URL, "orderdetail",
				"POST");

	}

	private void initView() {

		showCar = (TextView) findViewById(R.id.show_car);
		showTime = (TextView) findViewById(R.id.show_time);
		showCarNumber = (TextView) findViewById(R.id.show_car_number);
		showFdNumber = (TextView) findViewById(R.id.show_fd_number);
		showVIN = (TextView) findViewById(R.id.show_VIN);

		showMoney = (TextView) findViewById(R.id.show_money);
		showAllMoney = (TextView) findViewById(R.id.show_all_money);

		showType1 = (TextView) findViewById(R.id.show_jy_type);
		showType2 = (TextView) findViewById(R.id.show_jl_type);
		showAir1 = (TextView) findViewById(R.id.show_air_type1);
		showAir2 = (TextView) findViewById(R.id.show_air_type2);

		car_echebo_addr_add = (TextView) findViewById(R.id.car_echebo_addr_add);
		car_echebo_addr_addr = (TextView) findViewById(R.id.car_echebo_addr_addr);
		car_echebo_addr_name = (TextView) findViewById(R.id.car_echebo_addr_name);
		car_echebo_addr_tel = (TextView) findViewById(R.id.car_echebo_addr_tel);

		car_echebo_addr_add.setOnClickListener(this);
		car_echebo_addr_layout = (RelativeLayout) findViewById(R.id.car_echebo_addr_layout);
		loadingBar = (ProgressBar) findViewById(R.id.echebo_submit_loadingbar);

		// totalPriceTV is bound to the same view id as showAllMoney, so both fields refer to the
		// same view.
		totalPriceTV = (TextView) findViewById(R.id.show_all_money);
		payPriceTv = (TextView) findViewById(R.id.show_pay_money);

		submitTv = (TextView) findViewById(R.id.car_echebo_submit_go);
		submitTv.setOnClickListener(this);
		order_detail_paytype_tv=(TextView) findViewById(R.id.order_detail_paytype_tv);
		order_detail_paytype_tv.setOnClickListener(this);
	}

	private void showSpinWindow(TextView v, SpinerPopWindow sv) {

		Log.e("", "showSpinWindow");
		// popWindow显示与文本框等宽
		sv.setWidth(v.getWidth());
		sv.showAsDropDown(v);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Hides the overlay that the submit click shows before handing off to a payment app, so it
		// clears on return.
		bgView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Clearing only when the field still points here keeps a newer instance's registration
		// intact.
		if (WXPayEntryActivity.wXPayOnRespInterface == this) {
			WXPayEntryActivity.wXPayOnRespInterface = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_maintain, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts the order id and target status with FinalHttp. A response code of "0" shows a toast,
	 * opens MainTabActivity, sets AppContext.mainfrom and finishes this screen. Any other code
	 * shows the response's "result" text. A JSON parse error or a network failure shows a "cancel
	 * failed" toast.
	 */
	private void cancelEcheboStatus(String orderid, String status) {

		AjaxParams params = new AjaxParams();
		params.put("orderId", orderid);
		params.put("orderStatus", status);

		FinalHttp fh = new FinalHttp();
		fh.post(Constans.REQUEST_ECHEBOCANCEL_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);

					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						String response = t;

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {

								String code = jsonObject.getString("code");

								if ("0".equals(code)) {

									showToast("取消成功");
									Intent succeedIntent = new Intent(
											MaintainOrderDetailActivity.this,
											MainTabActivity.class);
									startActivity(succeedIntent);
									// mainfrom is set before finish(), after the main tab screen
									// has been started.
									AppContext.mainfrom = "success";
									finish();
								} else {

									String content = jsonObject.optString(
											"result", "");

									showToast(content);

								}

							}

						} catch (JSONException e) {

							e.printStackTrace();
							showToast("取消失败");

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showToast("取消失败");
					}
				});
	}

	

	  @Override
	    public void onBackPressed() {
	        super.onBackPressed();
	        // Marks the return to the main screen, the same as the title back button does.
	        AppContext.mainfrom = "success";
	    }
	
	@Override
	public void onClick(View view) {
		// When ViewClickFilter.filter() returns true, the whole click is ignored.
		if (!ViewClickFilter.filter() ) {
			switch (view.getId()) {
			case R.id.car_echebo_addr_layout:
				Intent addrlistIntent = new Intent(
						MaintainOrderDetailActivity.this,
						MyAlterAdressActivity.class);
				addrlistIntent.putExtra("addrfrom", "repair");
				startActivity(addrlistIntent);
				break;
			case R.id.car_echebo_addr_add:

				Intent addrIntent = new Intent(MaintainOrderDetailActivity.this,
						AddAdressActivity.class);
				addrIntent.putExtra("addfrom", "addone");
				addrIntent.putExtra("isSize", false);
				startActivity(addrIntent);
				break;

			case R.id.car_echebo_submit_go:

				// Flags the payment as coming from the detail screen and shows the overlay;
				// onResume hides it again, and so does the branch with no method chosen.
				AppContext.orderdetail = "detail";
				bgView.setVisibility(View.VISIBLE);
				// For Alipay, only order_id is sent; AliPayUtil reports the result back through
				// mHandler.
				if ("1".equals(paytype)) {
					AjaxParams params = new AjaxParams();
					params.put("order_id", orderId);
					AliPayUtil alipayHttpUtil = new AliPayUtil(
							this,
							mHandler,
							loadingBar,Constans.REQUEST_GETALIPAYGOODSINFONEW_URL);
					alipayHttpUtil.goToPay(params);
				} else if ("0".equals(paytype)){
					AjaxParams params = new AjaxParams();
					params.put("order_id", orderId);
					params.put("version", "3.0");
					params.put("orderType", "st13");
					
					WxPayUtil wxpayHttpUtil=new WxPayUtil(this, loadingBar, Constans.REQUEST_GETWXPAYPARAMESNEW_URL);
					wxpayHttpUtil.getOrderParamesToPay(params);
				} else {
					bgView.setVisibility(View.GONE);
					showToast("请选择支付方式");
				}

				break;

			case R.id.title_btn_left:

				AppContext.mainfrom = "success";
				finish();
				break;
				
			case R.id.title_btn_right3:
				// Requests cancellation by sending status "os08" with the order id.
				cancelEcheboStatus(orderId, "os08");
				break;
				
			case R.id.order_detail_paytype_tv:
				// A new popup is built and shown on every tap; it is kept in a field so the
				// selection handler can dismiss it.
				payPopupWindows=new PayPopupWindows(this, order_detail_paytype_tv);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 支付方式PopupWindows
	 */
	class PayPopupWindows extends PopupWindow {

		public PayPopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext,
					R.layout.pay_item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.share_ani_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.share_ani_in));
			setFocusable(false);
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			mPayMethodListView = (ListView) view
					.findViewById(R.id.paymethod_lv);
			// List order matters: the handler maps position 0 (Alipay) to paytype "1" and position
			// 1 (WeChat) to paytype "0".
			paymentMethods = new ArrayList<PaymentMethod>();
			PaymentMethod method = new PaymentMethod();
			method.setName("支付宝支付");
			method.setPid("alipay");
			paymentMethods.add(method);
			PaymentMethod method1 = new PaymentMethod();
			method1.setName("微信支付");
			method1.setPid("weixin");
			paymentMethods.add(method1);
			orderPayMethodAdapter = new OrderPayMethodAdapter(
					MaintainOrderDetailActivity.this, paymentMethods,
					handler);
			mPayMethodListView.setAdapter(orderPayMethodAdapter);

			Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ViewClickFilter.filter()) {
						dismiss();
					}
				}
			});
		}

	}

	/**
	 * 支付方式选择点击事件
	 */
	Handler handler = new Handler() {
		// msg.obj carries the tapped row position as text; for example, "1" dismisses the popup,
		// sets paytype to "0" and the label to WeChat. A null obj does nothing, and a position
		// other than 0 or 1 only dismisses the popup.
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				int pos = Integer.parseInt(msg.obj.toString());
				payPopupWindows.dismiss();
				if (pos == 0) {
					paytype = "1";
					order_detail_paytype_tv.setText("支付宝支付");
				} else if (pos == 1) {
					paytype = "0";
					order_detail_paytype_tv.setText("微信支付");
				} 
			}
		}
	};
	

}
