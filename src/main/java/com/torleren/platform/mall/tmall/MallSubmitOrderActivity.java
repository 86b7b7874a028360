/*
 * Runs the mall checkout screen. Each time it resumes it reads productId, productNum and
 * isAtonceBuy from the launching intent and fetches an order preview, either by customer id alone
 * or for one product and quantity. It then shows the delivery address, the total and the item
 * list. Submitting posts the order and, based on the returned pay_money, opens either the paid
 * screen or the order detail screen. mallOrderBean, isAdress, order_id and totalPrice are shared
 * between the network callbacks and the click handlers, so createOrder only has an effect after a
 * preview has loaded, and payHandler relies on order_id and payMethodDialog being set first.
 */
package com.torleren.platform.mall.tmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.adapter.MallSubmitAdapter;
import com.torleren.platform.mall.tmall.bean.submitorder.MallOrderBean;
import com.torleren.platform.mall.tmall.bean.submitorder.OrderListBean;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.user.AddAdressActivity;
import com.torleren.platform.user.MyAlterAdressActivity;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.AmountUtils;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.SpanTextView;
import com.torleren.platform.widget.ViewClickFilter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MallSubmitOrderActivity extends TopActivity implements android.view.View.OnClickListener{
	/**
	 * Filled in showPayMethodDialog; its index order must match payHandler, which treats position
	 * 0 as Alipay and every other position as WeChat.
	 */
	private List<PaymentMethod> paymentMethods;
	private TextView inputCoinMoney;
	private FrameLayout tmallAddressLayout;// 跳转到地址列表页面
	private EditText coinEdittext;// 想要使用的余额
	private RelativeLayout addressLayout;
	private TextView noAddrTv;
	private EditText consigeeEdit;// 给卖家留言
	private SpanTextView mallAllMoney;// 共计金额
	private TextView consigneeName;// 收货姓名
	private TextView consigneeMobile;// 收货电话
	private TextView consigneeAddress;// 收货地址
	private MyListview mallSubmitListview;// 产品列表
	private TextView mallGoPay;// 支付
	/**
	 * Sent as text in the coin form field when the order is created.
	 */
	private String coin = "0";// 想要使用的余额
	private ScrollView mallSubmitScrollview;

	private MallOrderBean mallOrderBean;
	private List<OrderListBean> orderData;

	/**
	 * Percentage used by afterTextChanged to cap the coins allowed; while it is 0 the cap topCoins
	 * is also 0.
	 */
	private int rate = 0;// 比例
	/**
	 * Coin balance returned by the server, parsed in fillDatas.
	 */
	private int coins = 0;// 第一个需要使用的余额
	/**
	 * Cap derived from the total price. For example, a total of 12.5 is 1250 fen, and with rate 20
	 * that gives 1250*20/100 = 250.
	 */
	private int topCoins;
	private double totalPrice;;// 商品总额
	/**
	 * True when the server's address object is non-empty. It decides whether the address block is
	 * shown and which address screen the address row opens.
	 */
	private boolean isAdress = false;
	private String name, mobile, address, consigeeDesc,productId,productNum,isAtonceBuy;
	private MyDialog cancelDialog;

	private OrderPayMethodAdapter orderPayMethodAdapter;
	private ListView mPayMethodListView;
	/**
	 * Set from the createOrder response and sent as order_id to both pay utilities.
	 */
	private String order_id;
	MyDialog payMethodDialog;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Passed to OrderPayMethodAdapter, which posts the tapped row position as msg.obj. A
	 * non-numeric obj would make parseInt throw.
	 */
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				int position = Integer.parseInt(msg.obj.toString());
				if (position == 0) {// 支付宝
					payMethodDialog.dismiss();
					AjaxParams params = new AjaxParams();
					params.put("order_id", order_id);
					// mHandler is handed to AliPayUtil so that the Alipay result arrives there as
					// an SDK_PAY_FLAG message.
					AliPayUtil aliPayUtil = new AliPayUtil(
							MallSubmitOrderActivity.this, mHandler,
							transparentProgressBar,Constans.REQUEST_TMALLALIPAY_URL);
					aliPayUtil.goToPay(params);

				} else {
					payMethodDialog.dismiss();
					AjaxParams params = new AjaxParams();
					params.put("order_id", order_id);
					WxPayUtil wxPayUtil = new WxPayUtil(
							MallSubmitOrderActivity.this,
							transparentProgressBar,Constans.REQUEST_TMALLWXPAY_URL);
					wxPayUtil.getOrderParamesToPay(params);

				}
			}

		}
	};

	// 支付宝支付结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw string and resultStatus is compared as text. "9000" shows
				// the success toast and closes the screen, "8000" shows the pending toast and
				// keeps it open, and any other value, null included, shows the failure toast.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MallSubmitOrderActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(MallSubmitOrderActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MallSubmitOrderActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Shows whatever msg.obj carries, concatenated into the toast text.
			case SDK_CHECK_FLAG:
				Toast.makeText(MallSubmitOrderActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is added to the TopActivity container before initView, because initView finds
		// its views by id inside it.
		addView(View.inflate(this, R.layout.mall_submit_layout, null));
		initView();
		initData();

	}

	/**
	 * 选中首次上传订单详情产品的参数
	 */
	private void getOrderInfo() {
		// Sends only the customer id, unlike atOnceBuy, which adds the product and quantity.
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		PostParamsUtil paramsUtil = new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String data) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String data) throws JSONException {
				JSONObject obj = new JSONObject(data);
				if (obj != null) {
					// getJSONObject throws JSONException if "address" is missing or is not an
					// object. An empty object serialises to "{}", which marks that there is no
					// address.
					String address = obj.getJSONObject("address")
							.toString();
					if("{}".equals(address)){
						isAdress = false;
					}else{
						isAdress = true;
					}
					// Gson maps the whole response, address included, into MallOrderBean;
					// fillDatas then reads from it.
					mallOrderBean = new Gson().fromJson(obj.toString(),
							MallOrderBean.class);
					if (mallOrderBean != null) {
						fillDatas();
					}
				}
			}

			@Override
			public void onCodeFail(String data) {
				loadingBar.setVisibility(View.GONE);
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_GETORDERINFO_URL,
				"getOrderInfo", "POST");
	}

	/**
	 * 初始化参数
	 */
	private void initData() {
		titleView.setText("确认下单");
		btnLeft.setOnClickListener(this);
		// Registers this screen with the shared activity list held by ActivityManagerUtil.
		ActivityManagerUtil.getInstance().addActivity(this);

	}
	/**
	 * 立即抢购产品的参数
	 */
	private void atOnceBuy() {
		// Single-product purchase: the same response handling as getOrderInfo, but with productId
		// and productNum from the intent.
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("productId", productId);
		params.put("productNum", productNum);
		PostParamsUtil paramsUtil = new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String data) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String data) throws JSONException {
				JSONObject obj = new JSONObject(data);
				if (obj != null) {
					String address = obj.getJSONObject("address")
							.toString();
					if("{}".equals(address)){
						isAdress = false;
					}else{
						isAdress = true;
					}
					mallOrderBean = new Gson().fromJson(obj.toString(),
							MallOrderBean.class);
					if (mallOrderBean != null) {
						fillDatas();
					}
				}
			}

			@Override
			public void onCodeFail(String data) {

			}
		});
		paramsUtil.getData(params, Constans.REQUEST_TMALLPRODUCTONCEBUY_URL,
				"anonceBuy", "POST");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate refetches the preview after returning from the
		// address screens, so a newly added or changed address shows up.
		Intent intent = getIntent();
		if (intent != null) {
			productId = intent.getExtras().getString("productId");
			productNum = intent.getExtras().getString("productNum");
			isAtonceBuy = intent.getExtras().getString("isAtonceBuy");
			// isAtonceBuy must be present in the extras: "0" selects getOrderInfo and any other
			// value selects atOnceBuy. createOrder later checks for "1".
			if(isAtonceBuy.equals("0")){
				getOrderInfo();
			}else{
				atOnceBuy();
			}
		}

	}

	private void fillDatas() {

		// The server coin value must be an integer string; otherwise parseInt throws.
		coins = Integer.parseInt(mallOrderBean.coin);
		// Address fields are read only when isAdress is true, because an empty address object has
		// nothing to display.
		if (isAdress) {
			addressLayout.setVisibility(View.VISIBLE);
			noAddrTv.setVisibility(View.GONE);
			consigneeName.setText(mallOrderBean.address.name);
			consigneeMobile.setText(mallOrderBean.address.mobile);
			consigneeAddress.setText(mallOrderBean.address.address);
		} else {
			addressLayout.setVisibility(View.GONE);
			noAddrTv.setVisibility(View.VISIBLE);
		}
		mallAllMoney.setSpanText("￥"+mallOrderBean.all_money);
		// Going through String.valueOf lets parseDouble work whatever type all_money is declared
		// with.
		totalPrice = Double.parseDouble(String
				.valueOf(mallOrderBean.all_money));
		orderData = mallOrderBean.orderList;
		Logger.e("size"+(orderData != null ? orderData.size() : 0));
		// With a null orderList no adapter is set, so the list keeps whatever it showed before.
		if (orderData != null) {
			MallSubmitAdapter adapter = new MallSubmitAdapter(this, orderData);
			mallSubmitListview.setAdapter(adapter);

		}

	}

	private void initView() {
		tmallAddressLayout = (FrameLayout) findViewById(R.id.tmall_addr_framlayout);
		tmallAddressLayout.setOnClickListener(this);
		addressLayout = (RelativeLayout) findViewById(R.id.tmall_address_layout);
		noAddrTv = (TextView) findViewById(R.id.tmall_addr_add);
		consigeeEdit = (EditText) findViewById(R.id.consignee_edit);
		mallAllMoney = (SpanTextView) findViewById(R.id.mall_all_money);
		consigneeName = (TextView) findViewById(R.id.consignee_name);
		consigneeMobile = (TextView) findViewById(R.id.consignee_mobile);
		consigneeAddress = (TextView) findViewById(R.id.consignee_address);
		mallSubmitListview = (MyListview) findViewById(R.id.mall_submit_listview);
		mallGoPay = (TextView) findViewById(R.id.mall_submit_go);
		mallGoPay.setOnClickListener(this);
		mallSubmitScrollview = (ScrollView) findViewById(R.id.mall_submit_scrollview);
		mallSubmitScrollview.smoothScrollTo(0, 20);
		mallSubmitScrollview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸列表时收起软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				// Returns true, consuming the touch, only when a view had focus and the keyboard
				// was actually hidden. Otherwise it returns false so the ScrollView handles the
				// event normally.
				return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			showCancelDialog();
			break;
		case R.id.mall_submit_go:
			// These four values are captured before submitting, but createOrder takes name, mobile
			// and address from mallOrderBean.address; only consigeeDesc is sent in the request.
			name = consigneeName.getText().toString();
			mobile = consigneeMobile.getText().toString();
			address = consigneeAddress.getText().toString();
			consigeeDesc = consigeeEdit.getText().toString();
			createOrder();
			break;
		case R.id.tmall_addr_framlayout:
			// With an address on file, the address list opens in tmall mode; otherwise the
			// add-address screen opens to add the first one.
			if (isAdress) {
				Intent addrlistIntent = new Intent(this,
						MyAlterAdressActivity.class);
				addrlistIntent.putExtra("addrfrom", "tmall");
				startActivity(addrlistIntent);
			} else {
				Intent addrIntent = new Intent(this, AddAdressActivity.class);
				addrIntent.putExtra("addfrom", "addone");
				addrIntent.putExtra("isSize", false);
				startActivity(addrIntent);
			}
			break;

		default:
			break;
		}

	}
	/**
	 * 返回时的提示dialog
	 */
	private void showCancelDialog() {
		// A new dialog is built on each call, from either the title back button or the back key.
		cancelDialog = new MyDialog(this, R.style.mydialog,
				R.layout.order_dialog);
		cancelDialog.setCanceledOnTouchOutside(true);
		cancelDialog.show();

		TextView dialog_text = (TextView) cancelDialog
				.findViewById(R.id.version_content);
		dialog_text.setText("确定放弃付款吗？");
		TextView okBt = (TextView) cancelDialog
				.findViewById(R.id.order_exist_ok);
		okBt.setText("确定离开");
		okBt.setTextColor(getResources().getColor(R.color.textColor_666666));
		TextView cancelBt = (TextView) cancelDialog
				.findViewById(R.id.order_exist_cancel);
		cancelBt.setText("继续支付");
		cancelBt.setTextColor(getResources().getColor(R.color.bg_mall_bt));

		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancelDialog.dismiss();
			}
		});
		okBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirming leaves checkout without placing an order.
				finish();
				cancelDialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the confirm dialog instead of closing. super.onKeyDown is never called, so
		// the screen closes only through the dialog's confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCancelDialog();
			return false;
		}
		return false;

	}
	/**
	 * 生成订单
	 */
	private void createOrder() {
		// A tap before any preview has loaded does nothing.
		if (mallOrderBean == null) {
			return;
		}
		// Disabled to block repeat submissions. It is re-enabled only in onFalure and onCodeFail,
		// because on success the screen finishes.
		mallGoPay.setEnabled(false);
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		// mallOrderBean.address must be non-null here, even when isAdress is false.
		params.put("contact_name", mallOrderBean.address.name);
		params.put("contact_mobile", mallOrderBean.address.mobile);
		params.put("contact_addr", mallOrderBean.address.address);
		params.put("coin", coin);
		params.put("description", consigeeDesc);
		params.put("terminal", "0");
		// The product fields are sent only on the single-product path, matching what atOnceBuy
		// requested.
		if(isAtonceBuy.equals("1")){
			Logger.e("num====="+productNum);
			params.put("productId", productId);
			params.put("productNum", productNum);
		}
		PostParamsUtil paramsUtil = new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String data) {

			}

			@Override
			public void onFalure() {
				mallGoPay.setEnabled(true);
			}

			@Override
			public void onCodeSuccess(String data) throws JSONException {
				JSONObject object = new JSONObject(data);
				if (object != null) {
					// pay_money arrives as a string and must parse as a number, otherwise
					// parseDouble throws.
					String payMoney = object.getString("pay_money");
					Double pay_money = Double.parseDouble(payMoney);
					order_id = object.getString("order_id");

					Logger.e("paymoney" + payMoney);
					Logger.e("order_id=========" + order_id);

					// A zero amount, for example an order fully covered by coins, goes straight to
					// the paid screen. Any other amount opens the order detail with type "1" for
					// payment there.
					if (pay_money == 0.00) {
						Intent payintent = new Intent(
								MallSubmitOrderActivity.this,
								MallPaySucceedActivity.class);
						payintent.putExtra("order_id", order_id);
						startActivity(payintent);
						finish();
					} else {

						Intent intent = new Intent(
								MallSubmitOrderActivity.this,
								MallOrderDetailActivity.class);
						intent.putExtra("orderid", order_id);
						intent.putExtra("type", "1");
						startActivity(intent);
						finish();
					}

				}

			}

			@Override
			public void onCodeFail(String data) {
				mallGoPay.setEnabled(true);
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_TMALLCREATEORDER_URL,
				"CreateOrder", "POST");

	}

	/**
	 * Builds a bottom sheet listing Alipay then WeChat; tapping a row reaches payHandler through
	 * the adapter.
	 */
	private void showPayMethodDialog() {
		payMethodDialog = new MyDialog(this, R.style.mydialog,
				R.layout.pay_item_popupwindows);
		payMethodDialog.setCanceledOnTouchOutside(true);
		payMethodDialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stretches the dialog to the screen width while keeping the height from its layout.
		payMethodDialog.getWindow().setLayout(dm.widthPixels, payMethodDialog.getWindow().getAttributes().height);
		payMethodDialog.getWindow().setGravity(Gravity.BOTTOM);
		mPayMethodListView = (ListView) payMethodDialog
				.findViewById(R.id.paymethod_lv);
		paymentMethods = new ArrayList<PaymentMethod>();
		PaymentMethod method1 = new PaymentMethod();
		method1.setName("支付宝支付");
		method1.setPid("alipay");
		paymentMethods.add(method1);
		PaymentMethod method2 = new PaymentMethod();
		method2.setName("微信支付");
		method2.setPid("weixin");
		paymentMethods.add(method2);
		orderPayMethodAdapter = new OrderPayMethodAdapter(this, paymentMethods,
				payHandler);
		mPayMethodListView.setAdapter(orderPayMethodAdapter);

		Button bt4 = (Button) payMethodDialog
				.findViewById(R.id.item_popupwindows_cancel);
		// 取消按钮
		bt4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A true return from ViewClickFilter.filter() means the click is ignored, so rapid
				// repeat taps do not dismiss twice.
				if (!ViewClickFilter.filter()) {
					payMethodDialog.dismiss();
				}
			}
		});
	}

	// 文字监听器
	class TextWatchers implements TextWatcher {
		/**
		 * Watcher state: the fields set in the constructor are not read by the callbacks, which
		 * work through coinEdittext instead.
		 */
		private EditText et;
		private int start;
		private int count;

		public TextWatchers(EditText editText) {
			et = et;
			this.start = start;
			this.count = count;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Computed in fen, so the cap is in the same integer units as the coins balance; see
			// the topCoins field for an example.
			topCoins = (AmountUtils.Yuan2Fen(String.valueOf(totalPrice))
					* rate / 100);
			// Clearing the input restores the full total and a zero deduction.
			if (s.toString().equals("")) {
				mallAllMoney.setSpanText("￥"+totalPrice);
				inputCoinMoney.setText("0元");

			} else {
				// Clamps the typed value to the smaller of topCoins and coins. For example, with a
				// cap of 250 and a balance of 100, typing 300 resets the field to 100. That
				// setText fires afterTextChanged again, and the clamped value then passes.
				// Non-digit or out-of-range input makes parseInt throw.
				if (topCoins <= coins) {
					if (Integer.parseInt(s.toString()) > topCoins) {
						coinEdittext.setText(topCoins + "");
					}
				} else {
					if (Integer.parseInt(s.toString()) > coins) {
						coinEdittext.setText(coins + "");
					}
				}
				inputCoinMoney.setText(AmountUtils.coin2Yuan(coinEdittext
						.getText().toString(), rate) + "元");
				// BigDecimal.valueOf uses each double's decimal string, so 12.5 minus a 1.0
				// deduction shows as 11.5 without binary rounding noise.
				mallAllMoney.setSpanText("￥"+(BigDecimal.valueOf(totalPrice).subtract(BigDecimal
						.valueOf(Double.parseDouble(AmountUtils
								.coin2Yuan(coinEdittext.getText()
										.toString(), rate))))));
			}

		}

	}
}
