/*
 * Shows one mall order fetched from the server by the id in the launching intent, and offers the
 * action that fits its status: pay, cancel, return by phone or buy again. initData first draws a
 * provisional status from intent extras. queryOrderDetail then posts the id, parses the reply with
 * Gson into orderDetailBean, and fillDatas redraws status, buttons, countdown, contact, amounts
 * and item list. Payment starts from a bottom dialog: index 0 goes to Alipay, whose result returns
 * to mHandler, and any other index goes to WeChat Pay, whose result returns through the success,
 * error and cancel callbacks registered on WXPayEntryActivity. Pulling up at the bottom pages the
 * recommendation fragment below the order.
 */
package com.torleren.platform.mall.tmall;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torleren.platform.AppContext;
import com.torleren.platform.MainTabActivity;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.mall.tmall.adapter.MallOrderDetailAdapter;
import com.torleren.platform.mall.tmall.bean.orderdetail.OrderDetailBean;
import com.torleren.platform.mall.tmall.fragment.MainRecommondFragment;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.utils.ActivityManagerUtil;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.MyListview;
import com.torleren.platform.widget.SpanTextView;
import com.torleren.platform.widget.ViewClickFilter;
import com.torleren.platform.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WXPayOnRespInterface so initData can store this instance in WXPayEntryActivity's
 * static hook.
 */
public class MallOrderDetailActivity extends TopActivity implements
		WXPayEntryActivity.WXPayOnRespInterface {

	private TextView contactName;
	private TextView contactMobile;
	private TextView contactAddr;
	private SpanTextView allMoney;
	private SpanTextView payMoney;
	private TextView payType;
	private MyListview mallDetailListview;
	private MallOrderDetailAdapter adapter;
	private TextView orderId;
	private TextView orderStus;
	/**
	 * Recommendation page last requested; it starts at 1 and is raised before each pull-up load.
	 */
	private int pageNumber = 1;
	/**
	 * Page count read from the fragment on every pull-up; 0 ends the refresh without loading
	 * anything.
	 */
	private int totalPage = 0;
	private TextView tmallToPay;// 去付款
	private String order_id;
	private TextView queryOrder;
	private LinearLayout tmallTimeLayout;
	private TextView downTime;
	private SpanTextView mallOverMoney;
	private SpanTextView coinToMoney;

	/**
	 * Remaining payment time in milliseconds, copied from the order's down_time in fillDatas.
	 */
	private long ms;
	/**
	 * Running countdown, kept so it can be cancelled before a replacement starts and again in
	 * onDestroy.
	 */
	private MyCount mc;
	/**
	 * Status code, first from the intent and then from the server; it is handed to AppContext when
	 * leaving through the title button or Back.
	 */
	private String orderStatus;
	private MainRecommondFragment mainRecommondFragment;
	private PullToRefreshScrollView scrollView;
	private List<PaymentMethod> paymentMethods;
	private OrderPayMethodAdapter orderPayMethodAdapter;
	private ListView mPayMethodListView;
	private TextView submitOrderTime;

	/**
	 * Last parsed server reply. Click listeners read pay_money from it at click time, so a refresh
	 * changes which payment path a later click takes.
	 */
	private OrderDetailBean orderDetailBean;
	private ScrollView scrollView1;
	private LinearLayout orderDetailBottom;

	/**
	 * Intent extra; "1" opens the payment dialog as soon as initData runs.
	 */
	private String type;

	private MyDialog cancelDialog;

	/**
	 * Replaced on every showPayMethodDialog call; payHandler dismisses whichever dialog is
	 * current.
	 */
	MyDialog payMethodDialog;
	/** 支付宝支付业务 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Message what value for an Alipay check result, which mHandler shows as a toast.
	 */
	private static final int SDK_CHECK_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.mall_order_detail_layout, null));
		// Views must be bound first, because initData writes to them and sets their listeners.
		initView();
		initData();
		// Runs last because it posts the order_id that initData reads from the intent.
		queryOrderDetail();
	}

	/**
	 * @Title: queryOrderDetail
	 * @Description: 查询订单详情
	 */
	private void queryOrderDetail() {
		AjaxParams params = new AjaxParams();
		params.put("order_id", order_id);
		PostParamsUtil util = new PostParamsUtil(this);
		// Results arrive through callbacks: onCodeSuccess parses the reply, and onStart, onSuccess
		// and onFalure only toggle the progress bar.
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				transparentProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject object = new JSONObject(t);
				if (null != object) {
					// The category ids go to the recommendation fragment, together with the scroll
					// view, before the order itself is parsed.
					String categoryIds = object.optString("categoryIds", "");
					mainRecommondFragment.setCategoryIds(categoryIds,
							scrollView);

					Gson gson = new Gson();
					// The whole reply object is mapped onto OrderDetailBean; fillDatas is skipped
					// if Gson yields null.
					orderDetailBean = gson.fromJson(object.toString(),
							OrderDetailBean.class);
					if (null != orderDetailBean) {
						fillDatas();
					}
				}
			}

			@Override
			public void onCodeFail(String t) {

			}

			@Override
			public void onFalure() {
				transparentProgressBar.setVisibility(View.GONE);
			}
		});
		// Called from onCreate, cancelOrder, the countdown's end and quHandler's what 1 message,
		// so each call repaints the page from fresh server data.
		util.getData(params, Constans.REQUEST_TQUERYORDERDETAIL_URL,
				"queryorderdetail", "POST");
	}

	/**
	 * Each status check is a separate if, so a status code other than os01 to os04 leaves labels
	 * and listeners as initData or an earlier call set them.
	 */
	private void fillDatas() {
		orderStatus = orderDetailBean.order.order_status;
		orderId.setText(orderDetailBean.order.order_id);
		submitOrderTime.setText(orderDetailBean.order.create_time);
		if ("os01".equals(orderDetailBean.order.order_status)) {
			// 待支付
			if (!"".equals(ms)) {
				ms = orderDetailBean.order.down_time;
				if (mc != null) {
					// Cancels any earlier countdown so a re-query never leaves two timers writing
					// to downTime.
					mc.cancel();
					mc = null;
				}
				if (ms > 0) {
					tmallTimeLayout.setVisibility(View.VISIBLE);
					// Ticks once per second; for example, down_time 125000 first shows about 02:05
					// and reaches onFinish after about two minutes.
					mc = new MyCount(ms, 1000);
					mc.start();
				} else {
					tmallTimeLayout.setVisibility(View.GONE);
				}
			}
			orderStus.setText("待支付");
			tmallToPay.setText("去付款");
			queryOrder.setText("取消订单");
			tmallTimeLayout.setVisibility(ms > 0 ? View.VISIBLE : View.GONE);
			queryOrder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCancelDialog();
				}
			});
			tmallToPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An amount of exactly 0.0 means nothing is left to pay in money, so coinPay
					// is posted without the dialog; any other amount opens the Alipay or WeChat
					// choice unless the activity is finishing.
					if (orderDetailBean.order.pay_money == 0.0) {
						// 付款类型金币支付
						coinPay();
					} else {
						if (!isFinishing()) {
							showPayMethodDialog();
						}
					}

				}
			});
		}

		if ("os03".equals(orderDetailBean.order.order_status)) {
			tmallTimeLayout.setVisibility(View.GONE);
			orderDetailBottom.setVisibility(View.GONE);
			orderStus.setText("已完成");
			queryOrder.setText("退货");
			queryOrder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog();
				}
			});
			tmallToPay.setText("再次购买");
			tmallToPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					againShoping();
				}
			});
		}
		if ("os02".equals(orderDetailBean.order.order_status)) {
			orderStus.setText("已付款");
			tmallTimeLayout.setVisibility(View.GONE);
			orderDetailBottom.setVisibility(View.GONE);
		}

		if ("os04".equals(orderDetailBean.order.order_status)) {
			orderDetailBottom.setVisibility(View.GONE);
			orderStus.setText("已取消");
			queryOrder.setVisibility(View.GONE);
			tmallToPay.setText("再次购买");
			tmallToPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					againShoping();
				}
			});
			tmallTimeLayout.setVisibility(View.GONE);
		}
		contactName.setText(orderDetailBean.order.contact_name);
		contactMobile.setText(orderDetailBean.order.contact_mobile);
		contactAddr.setText(orderDetailBean.order.contact_addr);
		allMoney.setSpanText("￥" + orderDetailBean.order.all_money);
		payMoney.setSpanText("￥" + orderDetailBean.order.pay_money);
		// payMoney and mallOverMoney both show pay_money, while allMoney shows the order total.
		mallOverMoney.setSpanText("￥" + orderDetailBean.order.pay_money);

		// The adapter receives quHandler, on which what 1 re-queries the order and what 0 opens
		// the return dialog.
		adapter = new MallOrderDetailAdapter(this,
				orderDetailBean.order.orderSplitList, orderDetailBean.order,
				quHandler);
		mallDetailListview.setAdapter(adapter);

		// Returns the scroll position to the top after the list is replaced.
		scrollView1.smoothScrollTo(0, 0);

	}

	/**
	 * A new dialog is built on every call. Confirming posts cancelOrder and dismisses at once,
	 * without waiting for the reply.
	 */
	private void showCancelDialog() {
		cancelDialog = new MyDialog(this, R.style.mydialog,
				R.layout.order_dialog);
		cancelDialog.setCanceledOnTouchOutside(true);
		cancelDialog.show();
		TextView statusTitle = (TextView) cancelDialog
				.findViewById(R.id.version_content);
		statusTitle.setText("确定取消此条订单吗？");
		TextView existOk = (TextView) cancelDialog
				.findViewById(R.id.order_exist_ok);

		TextView existCancel = (TextView) cancelDialog
				.findViewById(R.id.order_exist_cancel);
		existOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrder();
				cancelDialog.dismiss();

			}
		});
		existCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog.dismiss();
			}
		});
	}

	/**
	 * On success it opens MallPaySucceedActivity with the same order id and finishes, so Back does
	 * not return to the unpaid order.
	 */
	private void coinPay() {
		AjaxParams params = new AjaxParams();
		params.put("order_id", order_id);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				transparentProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				transparentProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				Intent payintent = new Intent(MallOrderDetailActivity.this,
						MallPaySucceedActivity.class);
				payintent.putExtra("order_id", order_id);
				startActivity(payintent);
				MallOrderDetailActivity.this.finish();
			}

			@Override
			public void onCodeFail(String t) {

			}

			@Override
			public void onFalure() {
				transparentProgressBar.setVisibility(View.GONE);
			}
		});
		util.getData(params, Constans.REQUEST_TMALLCOINPAY_URL, "COINPAY",
				"POST");
	}

	/**
	 * Sends the user id with the order id. On success the cart screen opens and this one finishes;
	 * this request shows loadingBar rather than transparentProgressBar.
	 */
	private void againShoping() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("order_id", order_id);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				Intent intent = new Intent(MallOrderDetailActivity.this,
						MallCartActivity.class);
				startActivity(intent);
				MallOrderDetailActivity.this.finish();
			}

			@Override
			public void onCodeFail(String t) {

			}

			@Override
			public void onFalure() {
				loadingBar.setVisibility(View.GONE);
			}
		});
		util.getData(params, Constans.REQUEST_BUYAGAIN_URL, "BuyAgain", "POST");
	}

	private void cancelOrder() {
		AjaxParams params = new AjaxParams();
		params.put("order_id", order_id);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String t) {

			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				showToast("取消订单成功");
				// Resets the pull-up indicator before the page is reloaded.
				scrollView.onRefreshComplete();
				// Reloading lets fillDatas redraw the buttons for the new status.
				queryOrderDetail();
			}

			@Override
			public void onCodeFail(String t) {

			}

			@Override
			public void onFalure() {

			}
		});
		util.getData(params, Constans.REQUEST_TMALLCANCELORDER_URL,
				"cancelOrder", "POST");
	}

	/**
	 * @Title: exitDialog
	 * @Description: 退货
	 */
	private void exitDialog() {
		final MyDialog myDialog = new MyDialog(this, R.style.mydialog,
				R.layout.dial_dialog);
		// Touching outside does not close this dialog; only its two buttons do.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		TextView dialTv = (TextView) myDialog.findViewById(R.id.dial_tv);
		TextView ok = (TextView) myDialog.findViewById(R.id.ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
		dialTv.setText("如需退货，请联系星河客服处理，是否拨打" + Constans.TEL + "？");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Taps are ignored while ViewClickFilter.filter() returns true, so rapid repeats
				// do not dial twice.
				if (!ViewClickFilter.filter()) {
					Utils.dialTel(Constans.TEL,
							MallOrderDetailActivity.this);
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

	private void initData() {
		// Registers this activity with ActivityManagerUtil, whose exit() runs when leaving through
		// MainTabActivity.
		ActivityManagerUtil.getInstance().addActivity(this);
		Intent intent = getIntent();
		// getExtras() must not be null here. The keys are "orderid", "order_stus" and "type", not
		// the server's field names.
		order_id = intent.getExtras().getString("orderid");
		orderStatus = intent.getExtras().getString("order_stus");
		type = intent.getExtras().getString("type");
		if ("1".equals(type)) {
			showPayMethodDialog();
		}
		Logger.e("order_stus" + orderStatus);
		// Provisional rendering until the server reply arrives. For os01 the pay button always
		// opens the dialog here; fillDatas later replaces that listener with the coin-pay check.
		if ("os01".equals(orderStatus)) {
			// 待支付
			orderStus.setText("待支付");
			tmallToPay.setText("待支付");
			tmallToPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPayMethodDialog();
				}
			});
			queryOrder.setText("取消订单");
			tmallTimeLayout.setVisibility(View.VISIBLE);
		} else if ("os02".equals(orderStatus)) {
			orderStus.setText("已付款");
			tmallTimeLayout.setVisibility(View.GONE);
			orderDetailBottom.setVisibility(View.GONE);
		} else if ("os04".equals(orderStatus)) {
			orderStus.setText("已取消");
			queryOrder.setVisibility(View.GONE);
			tmallToPay.setText("再次购买");
			tmallToPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					againShoping();
				}
			});
			tmallTimeLayout.setVisibility(View.GONE);
		} else if ("os03".equals(orderStatus)) {
			tmallTimeLayout.setVisibility(View.GONE);
			orderStus.setText("已完成");
			queryOrder.setText("退货");
			queryOrder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog();
				}
			});
			tmallToPay.setText("再次购买");
			tmallToPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					againShoping();
				}
			});
		}
		titleView.setText("订单详情");
		btnLeft.setOnClickListener(this);
		// Static hook read by WXPayEntryActivity, so the most recently created detail screen
		// receives WeChat results; onDestroy clears it only if it still points here.
		WXPayEntryActivity.wXPayOnRespInterface = this;
	}

	private void initView() {
		submitOrderTime = (TextView) findViewById(R.id.submit_order_time);
		orderDetailBottom = (LinearLayout) findViewById(R.id.order_detail_bottom);
		tmallToPay = (TextView) findViewById(R.id.tmall_topay_bt);
		queryOrder = (TextView) findViewById(R.id.mall_query_bt);
		orderId = (TextView) findViewById(R.id.detail_order_id);
		orderStus = (TextView) findViewById(R.id.detail_order_stus);
		contactName = (TextView) findViewById(R.id.contact_name);
		contactMobile = (TextView) findViewById(R.id.contact_mobile);
		contactAddr = (TextView) findViewById(R.id.contact_addr);
		allMoney = (SpanTextView) findViewById(R.id.all_money);// 订单总价
		mallOverMoney = (SpanTextView) findViewById(R.id.mall_over_money_tv);
		downTime = (TextView) findViewById(R.id.tmall_down_time);
		tmallTimeLayout = (LinearLayout) findViewById(R.id.tmall_time_layout);
		payMoney = (SpanTextView) findViewById(R.id.pay_money);
		mallDetailListview = (MyListview) findViewById(R.id.mall_detail_listview);

		mainRecommondFragment = (MainRecommondFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mallorderDetailRecommondFragment);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.mall_orderDetailScrollView);
		// The inner ScrollView, which fillDatas uses to jump back to the top.
		scrollView1 = scrollView.getRefreshableView();
		// Only pull-up is enabled, so onPullDownToRefresh stays empty.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Example: with totalPage 3, successive pulls load pages 2 and 3; the
						// third pull raises pageNumber to 4, which exceeds 3, so a toast appears
						// instead of a load.
						totalPage = mainRecommondFragment.getTotalPage();
						pageNumber = pageNumber + 1;
						if (totalPage != 0) {
							if (pageNumber > totalPage) {
								showToast("没有更多数据");
								scrollView.onRefreshComplete();
							} else {
								mainRecommondFragment.loadingMoreDatas(
										pageNumber, scrollView);
							}

						} else {
							scrollView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * what 1 re-queries the order; what 0 opens the return dialog, but only while the activity is
	 * not finishing.
	 */
	Handler quHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				queryOrderDetail();
			}
			if (msg.what == 0) {
				if (!isFinishing()) {
					exitDialog();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so onTick and onFinish cannot touch views or send requests after
		// destruction.
		if (mc != null) {
			mc.cancel();
		}
		if (WXPayEntryActivity.wXPayOnRespInterface == this) {
			WXPayEntryActivity.wXPayOnRespInterface = null;
		}
	}

	/**
	 * When AppContext.tmallOrder is "orderlist", the flag is cleared and this screen only
	 * finishes. Otherwise the flag becomes "tmallorder" with the current status, MainTabActivity
	 * starts and ActivityManagerUtil's exit() runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			if ("orderlist".equals(AppContext.tmallOrder)) {
				finish();
				AppContext.tmallOrder = "";
			} else {
				AppContext.tmallOrder = "tmallorder";
				AppContext.tmallOrderStatus = orderStatus;
				Intent intent = new Intent(MallOrderDetailActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				ActivityManagerUtil.getInstance().exit();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if ("orderlist".equals(AppContext.tmallOrder)) {
			finish();
			AppContext.tmallOrder = "";
		} else {
			AppContext.tmallOrder = "tmallorder";
			AppContext.tmallOrderStatus = orderStatus;
			Intent intent = new Intent(MallOrderDetailActivity.this,
					MainTabActivity.class);
			startActivity(intent);
			ActivityManagerUtil.getInstance().exit();
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-queries once time runs out so the page shows whatever status the server now
			// reports.
			queryOrderDetail();
			if (mc != null) {
				mc.cancel();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Formats the remaining time as minutes and seconds in GMT so no local offset is
			// added; 125000 ms shows 02:05.
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			downTime.setText("" + formatter.format(millisUntilFinished));
		}
	}

	private void showPayMethodDialog() {
		payMethodDialog = new MyDialog(this, R.style.mydialog,
				R.layout.pay_item_popupwindows);
		payMethodDialog.setCanceledOnTouchOutside(true);
		payMethodDialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stretches the dialog to full screen width and anchors it at the bottom, keeping its own
		// height.
		payMethodDialog.getWindow().setLayout(dm.widthPixels,
				payMethodDialog.getWindow().getAttributes().height);
		payMethodDialog.getWindow().setGravity(Gravity.BOTTOM);

		mPayMethodListView = (ListView) payMethodDialog
				.findViewById(R.id.paymethod_lv);
		// List order fixes the positions that payHandler receives: Alipay at 0 and WeChat Pay at
		// 1.
		paymentMethods = new ArrayList<PaymentMethod>();
		PaymentMethod method = new PaymentMethod();
		method.setName("支付宝支付");
		method.setPid("alipay");
		paymentMethods.add(method);

		PaymentMethod method1 = new PaymentMethod();
		method1.setName("微信支付");
		method1.setPid("weixin");
		paymentMethods.add(method1);

		// The adapter gets payHandler, which turns a row choice into a payment request.
		orderPayMethodAdapter = new OrderPayMethodAdapter(
				MallOrderDetailActivity.this, paymentMethods, payHandler);
		mPayMethodListView.setAdapter(orderPayMethodAdapter);

		Button bt4 = (Button) payMethodDialog
				.findViewById(R.id.item_popupwindows_cancel);
		bt4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ViewClickFilter.filter()) {
					payMethodDialog.dismiss();
				}
			}
		});

	}

	Handler payHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				// msg.obj holds the chosen row index as text, and a null obj is ignored. Any index
				// other than 0 takes the WeChat Pay path.
				int position = Integer.parseInt(msg.obj.toString());
				if (0 == position) {
					// 支付宝支付
					payMethodDialog.dismiss();
					AjaxParams params = new AjaxParams();
					// The order id is taken from the order_id field read from the intent.
					params.put("order_id",
							order_id);
					// AliPayUtil is given mHandler, which handles the SDK's result.
					AliPayUtil aliPayUtil = new AliPayUtil(
							MallOrderDetailActivity.this, mHandler,
							transparentProgressBar,
							Constans.REQUEST_TMALLALIPAY_URL);
					aliPayUtil.goToPay(params);
				} else {
					// 微信支付
					payMethodDialog.dismiss();
					AjaxParams params = new AjaxParams();
					params.put("order_id",
							order_id);
					// The WeChat result comes back later through success, error or cancel, via the
					// hook set in initData.
					WxPayUtil wxPayUtil = new WxPayUtil(
							MallOrderDetailActivity.this,
							transparentProgressBar,
							Constans.REQUEST_TMALLWXPAY_URL);
					wxPayUtil.getOrderParamesToPay(params);
				}

			}
		};
	};

	/**
	 * 微信支付成功之后
	 * 
	 * @see com.torleren.platform.wxapi.WXPayEntryActivity.WXPayOnRespInterface#success()
	 */
	@Override
	public void success() {
		// Same destination as a successful Alipay or coin payment: the success screen for this
		// order id, then finish.
		Intent intent = new Intent(MallOrderDetailActivity.this,
				MallPaySucceedActivity.class);
		intent.putExtra("order_id", order_id);
		startActivity(intent);
		finish();
	}

	/**
	 * On failure or cancellation the screen stays open with the payment dialog already dismissed,
	 * so another method can be chosen from the pay button.
	 */
	@Override
	public void error() {
		// 微信支付失败

	}

	@Override
	public void cancel() {
		// 微信支付取消

	}

	/**
	 * 处理支付宝SDK支付结果
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw string from the SDK; only resultStatus is used here.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MallOrderDetailActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(MallOrderDetailActivity.this,
							MallPaySucceedActivity.class);
					intent.putExtra("order_id", order_id);
					startActivity(intent);
					finish();
				} else {
					// “8000” 代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MallOrderDetailActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(MallOrderDetailActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows the raw check result from msg.obj in a toast.
				Toast.makeText(MallOrderDetailActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}
