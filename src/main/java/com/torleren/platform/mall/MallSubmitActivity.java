/*
 * Runs the mall order confirmation screen. It loads the delivery address, products, gift and fee
 * lines and the payable amount from the server, and lets the user pick a service time, invoice
 * options, a coupon, points and a payment method. It then posts the order and starts Alipay or
 * WeChat payment. totalPrice holds the current payable amount: the coupon callback overwrites it,
 * and the points watcher subtracts from it for display only. submitOrder parses totalPriceTv's
 * text to decide whether payment is needed. The static orderid, set when the order is created, is
 * what the payment handlers and the WeChat callbacks use to open the right order.
 */
package com.torleren.platform.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.platform.AppContext;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.adapter.MallSubmitPriceAdapter;
import com.torleren.platform.mall.adapter.MallSubmitProductAdapter;
import com.torleren.platform.mall.bean.MallDetailBean;
import com.torleren.platform.mall.bean.MallPricesBean;
import com.torleren.platform.mall.bean.MallProductBean;
import com.torleren.platform.mall.bean.MallSubmitBean;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.user.MyCheapSelectActivity;
import com.torleren.platform.user.bean.UserInfo;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.AmountUtils;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.MallOrderDetailActivityManagerUtil;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.wheel.widget.data.ShowTimeData;
import com.torleren.platform.widget.MyEdittext;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.widget.time.TimeConformDialog;
import com.torleren.platform.wxapi.WXPayEntryActivity;
import com.torleren.platform.wxapi.WXPayEntryActivity.WXPayOnRespInterface;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WXPayOnRespInterface so that WXPayEntryActivity can report a WeChat payment result by
 * calling success, error or cancel on the instance stored in its static field.
 */
public class MallSubmitActivity extends TopActivity implements OnClickListener,WXPayOnRespInterface {
	private ImageView titleImage;
	private FrameLayout mallSubLayout;
	private ListView mallOrdDetailListview;// 商品列表
	private ListView mallPriceListview;// 商品费用列表
	private MyEdittext inputCoinEt;//输入积分抵扣
	private ListView mPayMethodListView;
	/**
	 * An empty string means no coupon is chosen. onActivityResult and getInfos test this to decide
	 * whether to ask the server to reprice, and it is sent as couponId.
	 */
	private String conponid = "";// 优惠券ID
	private String endDate = "";// 优惠券过期时间
	private LinearLayout mallPriceLayout;
	private TextView coinPriceTv;
	private TextView coinNumTv;
	/**
	 * For coupon type "3" this holds the discount rate string; otherwise it holds the deduction
	 * amount. It is sent to the server as deductionAmount.
	 */
	private String couponMoney = "0"; // 优惠券可以抵消的金额
	private String couponType = "2"; // 优惠券类型
	/**
	 * Kept so that getInfos can repeat the coupon pricing request with the same threshold after
	 * each reload.
	 */
	private String conditionAmount = "0";
	private String payCouponType = "0"; // 支付方式
	private boolean isOn = false;
	/**
	 * Written by both the invoice toggle button and the radiogroup listener, so whichever fired
	 * last decides the value sent to the server.
	 */
	private String isInvoice = "0"; // 是否需要发票 0 表示不需要 1 表示 需要
	private String invoiceType = "1"; // 发票类型 1 表示个人 2表示公司
	/**
	 * Filled by the title radio group. It is sent only when invoiceET is left empty; typed text
	 * takes its place.
	 */
	private String invoiceInfo = ""; // 抬头

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View child = View.inflate(this, R.layout.activity_mall_submit, null);
		addView(child);
		initView();
		initData();
	}

	/**
	 * Must run after initView, because it writes to payTv and titleView. It also creates
	 * totalBigDecimal and otherPriceDesc, which getInfos (called from onResume, after onCreate)
	 * resets and appends to.
	 */
	private void initData() {
		titleView.setText("提交订单");
		btnLeft.setOnClickListener(this);
		// Both getInfos and the submit click read service and business ids from this bean, so the
		// screen cannot work without the extra.
		detailBean = (MallDetailBean) getIntent().getSerializableExtra("detailBean");
		// The label starts as WeChat to match the default payType "0".
		payTv.setText("微信支付");
		getUserInfo(appContext.getUid());
		totalBigDecimal = new BigDecimal("0.0");
		otherPriceDesc = new StringBuilder();
		// WXPayEntryActivity calls back through this static reference. onDestroy clears it only
		// while it still points to this instance, so a newer instance's registration is not wiped.
		WXPayEntryActivity.wXPayOnRespInterface = this;
		// Fills coins and rate. Until the response arrives both are 0, which caps any entered
		// points at 0.
		getTotalCoins();//最大积分数 与兑换比率
	}

	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including from the address and coupon screens. Each
		// run resets totalPrice and the shown total to the server's payMoney, less a chosen coupon
		// and any entered points.
		getInfos();
		bgView.setVisibility(View.GONE);
	};

	@Override
	protected void onDestroy() {
		// Clears the static callback only if it still points to this instance.
		if (WXPayEntryActivity.wXPayOnRespInterface == this) {
			WXPayEntryActivity.wXPayOnRespInterface = null;
		}
		super.onDestroy();
	}

	private TextView mallSubHelpTime;
	private LinearLayout selectTimeLayout;
	private EditText invoiceET;
	private LinearLayout groupLayout;
	private ImageView invoiceDoorBtn;
	private RadioGroup isPersonalGroup;
	private RadioButton pButton1;
	private RadioButton pButton2;
	private RadioGroup radiogroup;
	private RadioButton radioButton1;
	private TextView payTv;
	private RadioButton radioButton2;

	/**
	 * Binds the views and wires the click handlers, the invoice controls and the points watcher.
	 * It runs before initData, which depends on these views.
	 */
	private void initView() {

		groupLayout = (LinearLayout) findViewById(R.id.car_submit_fapiao_layout);
		invoiceET = (EditText) findViewById(R.id.car_submit_invoice);
		mallSubHelpTime = (TextView) findViewById(R.id.mall_help_time); // 服务时间
		selectTimeLayout = (LinearLayout) findViewById(R.id.select_servicetime_layout);
		selectTimeLayout.setOnClickListener(this);
		titleImage = (ImageView) findViewById(R.id.title_arrow);
		titleImage.setVisibility(View.GONE);
		mallOrdDetailListview = (MyListview) findViewById(R.id.mall_submit_list);
		mallPriceListview = (MyListview) findViewById(R.id.mall_submit_price_list);
		mallSubmitGo = (TextView) findViewById(R.id.mall_submit_go);
		mallSubmitGo.setOnClickListener(this);

		mallAddrLayout = (RelativeLayout) findViewById(R.id.mall_addr_layout);
		mallSubmitAddr = (TextView) findViewById(R.id.mall_submit_addr_add);

		mallAddrLayout.setOnClickListener(this);
		mallSubmitAddr.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.mall_addr_name);
		telTv = (TextView) findViewById(R.id.mall_addr_tel);
		addrTv = (TextView) findViewById(R.id.mall_addr_addr);

		loadingBar = (ProgressBar) findViewById(R.id.mall_submit_loadingbar);
		payLayout = (RelativeLayout) findViewById(R.id.mall_pay_layout); // 选择支付方式
		payLayout.setOnClickListener(this); // 支付方式
		payTv = (TextView) findViewById(R.id.mall_pay_tv); // 支付方式

		// 选择是否需要发票
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioButton1 = (RadioButton) findViewById(R.id.radiobutton_a);
		radioButton2 = (RadioButton) findViewById(R.id.radiobutton_b);
		invoiceDoorBtn = (ImageView) findViewById(R.id.invoice_door_btn);
		// isOn is always false on creation, so the switch starts in the off image.
		if (isOn) {
			invoiceDoorBtn.setImageResource(R.drawable.select_on_btn);
		} else {
			invoiceDoorBtn.setImageResource(R.drawable.select_off_btn);
		}
		invoiceDoorBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks for which ViewClickFilter.filter() returns true are dropped. The same
				// guard wraps every click handler in this class.
				if (!ViewClickFilter.filter()) {
					if (isOn) {
						isOn = false;
						isInvoice = "0";
						invoiceDoorBtn.setImageResource(R.drawable.select_off_btn);
						groupLayout.setVisibility(View.GONE);
					} else {
						isOn = true;
						isInvoice = "1";
						invoiceDoorBtn.setImageResource(R.drawable.select_on_btn);
						groupLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radioButton1 means no invoice. Any other checked id turns the invoice on and
				// shows the title fields.
				if (checkedId == radioButton1.getId()) {
					isInvoice = "0";
					groupLayout.setVisibility(View.GONE);
				} else {
					isInvoice = "1";
					groupLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		//开发票抬头
		isPersonalGroup = (RadioGroup) findViewById(R.id.radiogroup_taitou);
		pButton1 = (RadioButton) findViewById(R.id.radiobutton_personal);
		pButton2 = (RadioButton) findViewById(R.id.radiobutton_company);

		isPersonalGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// pButton1 selects a personal title (type "1"); anything else selects company
				// (type "2"). The matching label becomes the default invoiceInfo.
				if (checkedId == pButton1.getId()) {
					invoiceType = "1";
					invoiceInfo = "个人";
				} else {
					invoiceType = "2";
					invoiceInfo = "公司";
				}
			}
		});

		submitDesc = (EditText) findViewById(R.id.mall_submit_desc);
		totalPriceTv = (TextView) findViewById(R.id.mall_total_price);
		selectCouponTv = (TextView) findViewById(R.id.mall_select_coupon_tv);
		selectCouponTv.setOnClickListener(this);

		mallPriceLayout = (LinearLayout) findViewById(R.id.mall_submit_priceLayout);

		// 保存当前这个Activity
		ActivityManagerUtil.getInstance().addActivity(this);

		inputCoinEt = (MyEdittext)findViewById(R.id.coin_input_et);//输入积分
		coinPriceTv = (TextView)findViewById(R.id.coin_price_tv);
		coinNumTv = (TextView)findViewById(R.id.mall_coinNumTv);
		// The watcher recomputes the shown total and the points value on every edit. Code that
		// sets this field's text also triggers it.
		inputCoinEt.addTextChangedListener(new TextWatchers(inputCoinEt));
	}

	/**
	 * Recomputed in afterTextChanged from totalPrice and rate, so it always follows the latest
	 * price.
	 */
	private int topCoins;//最大可用积分数
	private int rate = 0; // 抵扣比率
	private int coins = 0; //账户积分数
	/**
	 * Fetches the account point balance and the ratio. Only onCodeSuccess changes state; on any
	 * failure coins and rate stay 0.
	 */
	private void getTotalCoins() {
		AjaxParams params =new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(MallSubmitActivity.this);
		util.setRequestCallback(new RequestCallback() {
			public void onSuccess(String result) {

			}
			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}
			@Override
			public void onCodeSuccess(String result) throws JSONException {			
				JSONObject obj = new JSONObject(result);
				// optInt returns 0 when a key is missing, which again means no points can be used.
				coins = obj.optInt("coin",0);
				rate = obj.optInt("ratio", 0);
				coinNumTv.setText("积分数量："+coins);
			}
			@Override
			public void onCodeFail(String result) {
				
			}
		});
		util.getData(params, Constans.REQUEST_COINRATIO_URL, "coinratio", "POST");
	}

	/**
	 * Submission is refused while this is null or empty. It stays null until getInfos returns, and
	 * is set to "" when the server has no address.
	 */
	private String addrName;// 地址详情
	private String addname;
	private TextView nameTv;
	private TextView telTv;
	private TextView addrTv;
	private TextView mallSubmitAddr;
	private String addrid;
	private ProgressBar loadingBar; // 请求数据等待Bar

	private MallDetailBean detailBean; // 上个页面传递过来的对象
	private TextView mallSubmitGo; // 提交

	private MallSubmitBean bean;
	private ArrayList<MallSubmitBean> data;
	
	private RelativeLayout mallAddrLayout;

	/**
	 * Sum of the fee lines, as a string from a double. It stays null until getInfos has parsed a
	 * non-empty expense list, and becomes "0" for an empty one.
	 */
	private String otherPrice; // 其他费用
	private StringBuilder otherPriceDesc; // 其他费用描述
	private String priceDesc; // 费用说明
	private EditText submitDesc;
	private TextView totalPriceTv;
	/**
	 * Used with BigDecimal so that adding fee strings such as "5" and "2.5" gives exactly 7.5.
	 */
	private BigDecimal totalBigDecimal; // 总的费用
	/**
	 * Payable amount in yuan, set from payMoney by getInfos and from payPrices by getConponPrice.
	 * Points never change it; they only change the shown text.
	 */
	private double totalPrice; // 服务费金额
	private String q_price;
	private TextView selectCouponTv;
	private RelativeLayout payLayout;

	private String userName; // 用户名
	private String userTel;// 用户电话

	private String payfrom;
	private OrderPayMethodAdapter orderPayMethodAdapter;
	private PayPopupWindows payPopupWindows; // 弹出窗体
	/**
	 * "0" means WeChat and "1" means Alipay, as set by payHandler. gotoPay branches on these two
	 * values.
	 */
	private String payType = "0";
	private List<PaymentMethod> paymentMethods;
	/**
	 * Gift lines first, then fee lines appended. Rebuilt on each getInfos response and shown in
	 * mallPriceListview.
	 */
	List<MallPricesBean> pricesBeans;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				conponid = data.getExtras().getString("conponid");
				endDate = data.getExtras().getString("endDate");
				couponType = data.getExtras().getString("coupon_type");
				// A non-empty id means a coupon was chosen.
				if (!conponid.equals("")) { // 支付方式由优惠券类型决定
					payCouponType = "2";
					String conditon_amount;
					// An empty threshold is sent as "0".
					if (data.getExtras().getString("conditon_amount").equals("")) {
						conditon_amount = "0";
					} else {
						conditon_amount = data.getExtras().getString("conditon_amount");
					}
					// 类型3取折扣率，其余取抵扣金额
					if (couponType.equals("3")) {
						couponMoney = data.getExtras().getString("discountRate");
					} else {
						couponMoney = data.getExtras().getString("deduction_amount");
					}

					if (couponMoney.equals("")) {
						couponMoney = "0";
					}
					Logger.e("conditon_amount:::"+conditon_amount);
					conditionAmount = conditon_amount;
					getConponPrice(String.valueOf(totalPrice), couponMoney, couponType, conditon_amount);
				} else {
					// With the coupon cleared, payCouponType follows the current payType. Because
					// conponid is now empty, getInfos will not reprice on the next resume.
					if (payType.equals("0")) {
						payCouponType = "0";
					} else if (payType.equals("1")) {
						payCouponType = "1";
					}
					String conditon_amount;
					if (data.getExtras().getString("conditon_amount").equals("")) {
						conditon_amount = "0";
					} else {
						conditon_amount = data.getExtras().getString("conditon_amount");
					}
					getConponPrice(String.valueOf(totalPrice), couponMoney, couponType, conditon_amount);
				}
				// The coupon screen's "desc" extra becomes the coupon label.
				selectCouponTv.setText(data.getExtras().getString("desc"));
				break;
			}
		}
	}

	/**
	 * Asks the server for the payable amount after the coupon. The callback replaces totalPrice
	 * and the shown total, so the last response to arrive decides the price.
	 */
	private void getConponPrice(String order_prices, String amount, String coupon_type, String conditon_amount) {
		AjaxParams params = new AjaxParams();
		params.put("orderPrices", order_prices);
		params.put("deductionAmount", amount);
		params.put("couponType", coupon_type);
		params.put("conditonAmount", conditon_amount);
		Logger.e("order_prices:" + order_prices);
		Logger.e("coupon_type:" + coupon_type);
		Logger.e("conditon_amount:" + conditon_amount);
		PostParamsUtil util = new PostParamsUtil(MallSubmitActivity.this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String result) {
			}
			@Override
			public void onFalure() {
			}
			@Override
			public void onCodeSuccess(String result) throws JSONException {
				Logger.e("getpricejson:" + result);
				JSONObject obj = new JSONObject(result);
				// A missing payPrices key yields 0, which makes the order be submitted as needing
				// no payment.
				totalPrice = obj.optDouble("payPrices", 0);
				Logger.e("试衣间男主角" + totalPrice);
				// 提交订单时会解析此文本，只写数字
				totalPriceTv.setText(String.valueOf(totalPrice));
				// Setting the same text fires TextWatchers again, so the points deduction is
				// re-capped and re-subtracted from the new total. Example: a new total of 10 and
				// 50 entered points shows 10 minus their yuan value.
				inputCoinEt.setText(inputCoinEt.getText().toString());
			}
			@Override
			public void onCodeFail(String result) {
			}
		});
		util.getData(params, Constans.REQUEST_GETMALLCONPONPRICE_URL, "GETMALLCONPONPRICE", "POST");
	}

	/**
	 * Static, so every instance shares it. It is set from the submit response and read by gotoPay,
	 * mHandler, error and cancel to open the right order.
	 */
	public static String orderid = "";

	/**
	 * 选择支付方式
	 */
	class PayPopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PayPopupWindows(Context mContext, View parent, String from) {

			payfrom = from;
			View view = View.inflate(mContext, R.layout.pay_item_popupwindows, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.share_ani_in));

			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.share_ani_in));
			// The popup is not focusable, so touches are handled by its own views.
			setFocusable(false);
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			mPayMethodListView = (ListView) view.findViewById(R.id.paymethod_lv);

			// Row 0 is Alipay and row 1 is WeChat. payHandler relies on this order when it maps a
			// position to payType.
			paymentMethods = new ArrayList<PaymentMethod>();
			PaymentMethod method = new PaymentMethod();
			method.setName("支付宝支付");
			method.setPid("alipay");
			paymentMethods.add(method);

			PaymentMethod method1 = new PaymentMethod();
			method1.setName("微信支付");
			method1.setPid("weixin");
			paymentMethods.add(method1);

			// payHandler is handed to the adapter. The handler expects msg.obj to hold the chosen
			// row index as text.
			orderPayMethodAdapter = new OrderPayMethodAdapter(MallSubmitActivity.this, paymentMethods, payHandler);

			mPayMethodListView.setAdapter(orderPayMethodAdapter);

			Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_cancel);

			bt4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ViewClickFilter.filter()) {
						dismiss();
					}
				}
			});

			// Row clicks here only change the label. payType itself changes only in payHandler.
			mPayMethodListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					if (!ViewClickFilter.filter()) {
						if (position == 0) {
							payTv.setText("支付宝支付");
						} else {
							payTv.setText("微信支付");
						}
					}
				}
			});
		}
	}

	/**
	 * Parses msg.obj as a row index. Position 0 sets Alipay ("1"); any other position sets WeChat
	 * ("0"). Messages with a null obj are ignored.
	 */
	Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				int position = Integer.parseInt(msg.obj.toString());
				payPopupWindows.dismiss();

				if (position == 0) {
					payType = "1";
					payTv.setText("支付宝支付");
				} else {
					payType = "0";
					payTv.setText("微信支付");
				}
			}
		}
	};

	/**
	 * 根据支付方式去支付
	 */
	private void gotoPay() {
		// Marks this screen as the payment source, so cancel() knows which order-detail flow to
		// open.
		AppContext.orderdetail = "mallsubmit";
		// Alipay results come back through mHandler. WeChat results come back through
		// WXPayEntryActivity calling success, error or cancel. Any other payType value starts
		// nothing.
		if (payType.equals("1")) {
			AjaxParams params = new AjaxParams();
			params.put("orderId", orderid);
			new AliPayUtil(MallSubmitActivity.this, mHandler, loadingBar, Constans.REQUEST_GETMALLALIPAYINFO_URL).goToPay(params);
		} else if (payType.equals("0")) {
			AjaxParams params = new AjaxParams();
			params.put("orderId", orderid);
			new WxPayUtil(MallSubmitActivity.this, loadingBar, Constans.REQUEST_GETMALLWXPAYINFO_URL).getOrderParamesToPay(params);
		}
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Handles results posted with SDK_PAY_FLAG or SDK_CHECK_FLAG. On a "8000" status the user
	 * stays on this screen. A failed payment opens the order detail with todetail "submit" so it
	 * can be paid later.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw string in msg.obj and exposes resultStatus.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MallSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MallSubmitActivity.this, MallSuccessActivity.class);
					intent.putExtra("orderid", orderid);
					AppContext.todetail = "mallsubmit";
					startActivity(intent);
					// Closes every activity registered with ActivityManagerUtil, this one included
					// (it registered itself in initView).
					ActivityManagerUtil.getInstance().exit();
				} else {
					// "8000"代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MallSubmitActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(MallSubmitActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						AppContext.todetail = "mallsubmit";
						Intent intent = new Intent(MallSubmitActivity.this, MallOrderDetailActivity.class);
						intent.putExtra("orderId", orderid);
						intent.putExtra("todetail", "submit");
						startActivity(intent);
						ActivityManagerUtil.getInstance().exit();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(MallSubmitActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	//提交订单
	private void submitOrder(String businessId, String businessName, String payType, String isInvoice, String serviceTime, String srcTerminal, String receiverName,
			String receiverMobile, String receiverAddress, String serviceId, String servicePid, String otherPrice, String otherPriceDesc, String invoiceType,
			String invoiceInfo, String description) {
		// Builds and posts the order. On success it either pays through gotoPay or, for a zero
		// total, goes straight to the success screen. All writers of totalPriceTv store plain
		// numbers, so parseDouble reads the amount after coupon and points.
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		// Example: a total of 12.5 fully covered by points shows 0.0, so payType "2" is sent and
		// no payment is started.
		if (Double.parseDouble(totalPriceTv.getText().toString()) == 0) {
			params.put("payType", "2");// 总价为0时无需支付
		} else {
			params.put("payType", payType);
		}
		params.put("otherPrice", otherPrice);
		params.put("otherPriceDesc", otherPriceDesc);
		params.put("isInvoice", isInvoice);
		params.put("invoiceType", invoiceType);
		params.put("invoiceInfo", invoiceInfo);
		params.put("serviceTime", serviceTime);
		params.put("receiverName", receiverName);
		params.put("receiverMobile", receiverMobile);
		params.put("receiverAddress", receiverAddress);
		params.put("businessId", businessId);
		params.put("businessName", businessName);
		params.put("description", description);
		params.put("srcTerminal", srcTerminal);
		params.put("serviceId", serviceId);
		params.put("servicePid", servicePid);
		// An empty points field is sent as "0".
		String	coin = inputCoinEt.getText().toString().equals("")?"0":inputCoinEt.getText().toString();
		params.put("coin", coin);
		params.put("couponId", conponid);
		Logger.e("otherprice:" + otherPrice+"pricedesc:"+otherPriceDesc);
		PostParamsUtil utils = new PostParamsUtil(MallSubmitActivity.this);
		utils.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String result) {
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
			public void onCodeSuccess(String result) throws JSONException {
				JSONObject obj = new JSONObject(result);
				// getString throws JSONException when orderId is missing, so neither branch below
				// runs in that case.
				orderid = obj.getString("orderId");// 订单id
				if (Double.parseDouble(totalPriceTv.getText().toString()) != 0) {// 提交订单,在调支付
					showToast("订单创建成功");
					gotoPay();
				} else {// 不需要支付
					showToast("订单支付成功");
					Intent intent = new Intent(MallSubmitActivity.this, MallSuccessActivity.class);
					startActivity(intent);
					// Closes both the order-detail stack and the main registered stack before the
					// success screen takes over.
					MallOrderDetailActivityManagerUtil.getInstance().exit();
					ActivityManagerUtil.getInstance().exit();
				}
			}
			@Override
			public void onCodeFail(String result) {
			}
		});
		utils.getData(params, Constans.REQUEST_SUBMITMALLORDER_URL, "submitOrder:", "POST");
	}
	
	/**
	 * Runs on every resume. It redraws the address, resets totalPrice to payMoney, and rebuilds
	 * the product, gift and fee lists.
	 */
	private void getInfos() {

		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("serviceId", detailBean.service_id);
		params.put("businessId", detailBean.business_id);
		PostParamsUtil util = new PostParamsUtil(MallSubmitActivity.this);
		util.setRequestCallback(new RequestCallback() {
			@Override
			public void onSuccess(String result) {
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
			public void onCodeSuccess(String result) throws JSONException {

				JSONObject obj = new JSONObject(result);

				JSONObject addressObj = obj.getJSONObject("address");
				// An empty address object shows the add-address prompt and sets addrName to "",
				// which blocks submission.
				if (!addressObj.toString().equals("{}")) {
					mallSubmitAddr.setVisibility(View.GONE);
					mallAddrLayout.setVisibility(View.VISIBLE);

					nameTv.setText(addressObj.getString("name"));
					telTv.setText(addressObj.getString("mobile"));
					addrTv.setText(addressObj.getString("address"));

					addname = addressObj.getString("name");
					addrName = addressObj.getString("address");

				} else {
					addrName = "";
					mallSubmitAddr.setVisibility(View.VISIBLE);
					mallAddrLayout.setVisibility(View.GONE);
				}
				
				JSONObject feeObj = obj.getJSONObject("feeList");
				totalPrice = feeObj.optDouble("payMoney", 0);
				totalPriceTv.setText(String.valueOf(totalPrice));
				// Re-fires TextWatchers so that entered points are re-capped against the refreshed
				// total.
				inputCoinEt.setText(inputCoinEt.getText().toString());
				// Reapplies a chosen coupon. Its response then overwrites the payMoney value just
				// shown.
				if (!conponid.equals("")) {
					getConponPrice(String.valueOf(totalPrice), couponMoney, couponType, conditionAmount);
				}
				JSONArray productListArry = obj.getJSONArray("productList"); // 商品列表
				
				JSONArray feeListArry = feeObj.getJSONArray("expenseList");// 商品费用列表
				
				JSONArray giftListArry = feeObj.getJSONArray("giftList"); // 赠品商品列表
				
				if (productListArry != null) {
					// Gson maps each product JSON object onto MallProductBean for the product list
					// adapter.
					List<MallProductBean> productBeans = new Gson().fromJson(productListArry.toString(), new TypeToken<ArrayList<MallProductBean>>() {
					}.getType());
					MallSubmitProductAdapter adapter = new MallSubmitProductAdapter(MallSubmitActivity.this, productBeans);
					mallOrdDetailListview.setAdapter(adapter);
				}
				// 是否有赠品
				if (giftListArry != null) {
					pricesBeans = new Gson().fromJson(giftListArry.toString(), new TypeToken<ArrayList<MallPricesBean>>() {
					}.getType());
				}
				// 是否有费用列表
				if (feeListArry != null) {
					List<MallPricesBean> feePricesBeans = new Gson().fromJson(feeListArry.toString(), new TypeToken<ArrayList<MallPricesBean>>() {
					}.getType());

					if (feePricesBeans != null) {
						if (feePricesBeans.size() > 0) {
							// 每次重新加载时从零开始累计
							totalBigDecimal = new BigDecimal("0.0");
							otherPriceDesc.setLength(0);
							// Example: fee prices "5" and "2.5" give totalBigDecimal 7.5 and
							// otherPrice "7.5", with the description joined without separators, as
							// name:￥5name:￥2.5. A price that is not numeric makes new BigDecimal
							// throw NumberFormatException.
							for (int i = 0; i < feePricesBeans.size(); i++) {
								BigDecimal bigDecimal = new BigDecimal(feePricesBeans.get(i).price);
								totalBigDecimal = totalBigDecimal.add(bigDecimal);
								otherPriceDesc.append(feePricesBeans.get(i).name+ ":￥" + feePricesBeans.get(i).price);
							}
							priceDesc = otherPriceDesc.toString();// 拼其他订单费用描述
							otherPrice = String.valueOf(totalBigDecimal.doubleValue()); // 其他费用
						} else {
							priceDesc = "";
							otherPrice = "0";
						}
					}
					// Fees go after the gift lines, so the list shows gifts first.
					pricesBeans.addAll(feePricesBeans);
				}

				// The price section is hidden when there are neither gifts nor fees.
				if (pricesBeans != null) {
					if (pricesBeans.size() > 0) {
						mallPriceLayout.setVisibility(View.VISIBLE);
					} else {
						mallPriceLayout.setVisibility(View.GONE);
					}
				}

				MallSubmitPriceAdapter adapter = new MallSubmitPriceAdapter(MallSubmitActivity.this, pricesBeans);
				mallPriceListview.setAdapter(adapter);
			}
			@Override
			public void onCodeFail(String result) {
			}
		});
		util.getData(params, Constans.REQUEST_GETMALLSUBMITINFO_URL, "getORDERINFO", "POST");
	}

	/**
	 * 获取用户信息
	 * */
	private void getUserInfo(String userid) {
		AjaxParams params = new AjaxParams();
		params.put("userId", userid);
		PostParamsUtil util = new PostParamsUtil(MallSubmitActivity.this);
		util.setRequestCallback(new RequestCallback() {
			public void onSuccess(String result) {
			}
			@Override
			public void onStart() {
			}

			@Override
			public void onFalure() {
			}
			@Override
			public void onCodeSuccess(String result) throws JSONException {

				UserInfo userInfo = null;
		
				Logger.e("json:"+result);
				JSONObject obj = new JSONObject(result);
				JSONObject userinfo = obj.getJSONObject("userInfo");
				userInfo = new UserInfo();
				userInfo = new Gson().fromJson(userinfo.toString(), UserInfo.class);
				Logger.e("infomobile:"+userInfo.mobile);
				userName = userInfo.userName;
				userTel = userInfo.mobile;
			}
			@Override
			public void onCodeFail(String result) {
			}
		});
		util.getData(params, Constans.REQUEST_GETUSERINFO_URL, "getUserInfo", "POST");
	}

	/**
	 * 设置服务时间
	 */
	private void setTime() {
		final TimeConformDialog myDialog = new TimeConformDialog(this, R.style.mydialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		final ShowTimeData timeData = new ShowTimeData(this, myDialog, mallSubHelpTime.getText().toString());
		TextView ok = (TextView) myDialog.findViewById(R.id.time_ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.time_cancel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					mallSubHelpTime.setText(timeData.getSelectedResult());
					myDialog.dismiss();
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					myDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Routes clicks by view id, after the shared click filter. The address and coupon screens
	 * return here through onResume, which reloads the address and prices.
	 */
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.select_servicetime_layout:// 选择服务时间
				if (!this.isFinishing()) {
					setTime();
				}
				break;
			case R.id.mall_addr_layout:
				// Opens the address list. The address shown afterwards comes from the server on
				// the next getInfos, not from this intent.
				Intent addrlistIntent = new Intent(this, MyAlterAdressActivity.class);
				addrlistIntent.putExtra("addrfrom", "repair");
				startActivity(addrlistIntent);
				break;
			case R.id.mall_submit_addr_add:// 增加地址
				Intent addrIntent = new Intent(this, AddAdressActivity.class);
				addrIntent.putExtra("addfrom", "addone");
				addrIntent.putExtra("isSize", false);
				startActivity(addrIntent);
				break;
			case R.id.mall_pay_layout:// 需要选择支付方式
				payPopupWindows = new PayPopupWindows(this, payLayout, "select");
				break;
			case R.id.mall_select_coupon_tv: // 打开优惠券选择页面
				Intent conponIntent = new Intent(this, MyCheapSelectActivity.class);
				conponIntent.putExtra("conponfrom", "orderdetail");
				conponIntent.putExtra("orderType", "st001");
				// Passes the current payable amount, which may already include a coupon, so the
				// coupon screen can judge eligibility.
				conponIntent.putExtra("spenMoney", String.valueOf(totalPrice));
				conponIntent.putExtra("youhuifrom", "orderdetail");
				conponIntent.putExtra("conponid", conponid);
				// Request code 10 matches the only case handled in onActivityResult.
				startActivityForResult(conponIntent, 10);
				break;
			case R.id.mall_submit_go:
				// Requires an address and a service time before anything is posted.
				if (TextUtils.isEmpty(addrName)) {
					showToast("请添加地址");
					return;
				}
				if (mallSubHelpTime.getText().toString().length() == 0) {
					showToast("请选择服务时间");
					return;
				}
				submitOrder(detailBean.business_id, detailBean.business_name, payType, isInvoice, mallSubHelpTime.getText().toString(), "android", addname,
						telTv.getText().toString(), addrName, detailBean.service_id, detailBean.service_pid, otherPrice, priceDesc, invoiceType,
						TextUtils.isEmpty(invoiceET.getText()) ? invoiceInfo : invoiceET.getText().toString(),
						submitDesc.getText().toString());
				break;
			}
		}
	}

	@Override
	public void success() {
		AppContext.todetail = "mallsubmit";
		Intent intent = new Intent(this, MallSuccessActivity.class);
		startActivity(intent);
		MallOrderDetailActivityManagerUtil.getInstance().exit();
		ActivityManagerUtil.getInstance().exit();
	}
	
	@Override
	public void error() {
		AppContext.todetail = "mallsubmit";
		Intent intent = new Intent(this, MallOrderDetailActivity.class);
		intent.putExtra("orderId", orderid);
		startActivity(intent);
		ActivityManagerUtil.getInstance().exit();
	}
	
	@Override
	public void cancel() {
		if(AppContext.orderdetail.equals("mallsubmit")){
			AppContext.todetail = "mallsubmit";
			Intent intent = new Intent(this, MallOrderDetailActivity.class);
			intent.putExtra("orderId",orderid);
			startActivity(intent);
			ActivityManagerUtil.getInstance().exit();
		}else if(AppContext.orderdetail.equals("mallorderlist")){
			AppContext.todetail = "mallorderlist";
			Intent intent = new Intent(this, MallOrderDetailActivity.class);
			intent.putExtra("orderId",orderid);
			startActivity(intent);
			ActivityManagerUtil.getInstance().exit();
		}
	}
	
	/**
	 * Caps the entered points and recomputes the shown total and points value from totalPrice each
	 * time the text changes.
	 */
	class TextWatchers implements TextWatcher {
		private int count;
		private int start;
		private EditText et;
		public TextWatchers(EditText editText) {
			et = et;
			start=start;
			count=count;
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			// Integer division gives the cap. For example, if Yuan2Fen returns 1250 and rate is
			// 10, the cap is 1250*10/100 = 125 points.
			topCoins = AmountUtils.Yuan2Fen(String.valueOf(totalPrice))*rate/100;
			// An empty field restores the full total and shows a points value of 0.
			if(arg0.toString().equals("")){
				totalPriceTv.setText(""+totalPrice);
				coinPriceTv.setText("0元");
			}else{
				// The allowed amount is the smaller of the cap and the balance. Resetting the text
				// re-enters this method with the capped value, which passes unchanged. Example: a
				// balance of 300, a cap of 125 and an entry of 200 become 125.
				if (topCoins <= coins) {
					if(Integer.parseInt(arg0.toString()) > (topCoins)){
						inputCoinEt.setText(""+topCoins);
					}
				} else {
					if(Integer.parseInt(arg0.toString()) > coins){
						inputCoinEt.setText(""+coins);
					}
				}
				coinPriceTv.setText(AmountUtils.coin2Yuan(inputCoinEt.getText().toString(), rate)+"元");
				// Shown total = totalPrice minus the points' yuan value. If coin2Yuan returns
				// "1.25" on a total of 12.5, 11.25 is shown, while totalPrice stays 12.5.
				totalPriceTv.setText(String.valueOf(BigDecimal.valueOf(totalPrice).subtract(BigDecimal.valueOf(Double.parseDouble(AmountUtils.coin2Yuan(inputCoinEt.getText().toString(), rate))))));
			}
		}

	}

}
