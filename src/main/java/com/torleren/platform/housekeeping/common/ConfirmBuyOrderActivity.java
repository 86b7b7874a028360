/*
 * Shows a housekeeping order summary from the ConfirmDetailBean passed in the "confirmBean" extra,
 * creates the order on the server, then lets the user pay it by Alipay or WeChat. The create
 * button calls createOrder; when the server reports success, the returned orderNo is stored in
 * orderId and the pay-method dialog opens. The dialog's adapter posts the chosen row to
 * payHandler, which starts AliPayUtil (its results arrive in mHandler) or WxPayUtil (its results
 * arrive through success, error and cancel). Both success paths read the shared orderId and
 * totalPrice to open BuySuccessActivity. The cancel and failure dialogs either reopen the
 * pay-method dialog or finish the screen.
 */
package com.torleren.platform.housekeeping.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.platform.AppContext;
import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.alipay.Result;
import com.torleren.platform.common.Constans;
import com.torleren.platform.common.PostType;
import com.torleren.platform.housekeeping.common.bean.ConfirmDetailBean;
import com.torleren.platform.housekeeping.common.bean.ModuleType;
import com.torleren.platform.housekeeping.fragment.AddressFragment;
import com.torleren.platform.order.adapter.OrderPayMethodAdapter;
import com.torleren.platform.order.bean.PaymentMethod;
import com.torleren.platform.pay.utils.AliPayUtil;
import com.torleren.platform.pay.utils.WxPayUtil;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认下单
 * 
 */
@SuppressLint("HandlerLeak")
public class ConfirmBuyOrderActivity extends BaseActivity implements
		View.OnClickListener, WXPayEntryActivity.WXPayOnRespInterface {

	private LinearLayout tempCleanLayout, nCleanLayout, itemLayout,descLayout;
	private Button goBuyBtn;
	private TextView serviceTypeTv, serviceTimeTv, serviceTimesTv, nserviceTypeTv,
			nserviceTimeTv, nserviceTimesTv, orderPriceTv, norderPriceTv,itemTv,
			servicePriceTv, nservicePriceTv, allPriceTv;
	/**
	 * Module type copied from the bean; it decides whether the temporary-clean or the daily-clean
	 * block is filled.
	 */
	private String code;
	private EditText descTv;
	private ConfirmDetailBean confirmDetailBean;
	private AddressFragment addressFragment;
	/**
	 * Computed once in setUpDatas and shown on screen; also passed as the "price" extra to
	 * BuySuccessActivity.
	 */
	private double totalPrice;
	/**
	 * Stays empty until createOrder succeeds; both payment paths send it as "orderNo".
	 */
	private String orderId = "";
	/**
	 * A new dialog is built each time one is shown; onBackPressed checks whether these three are
	 * showing.
	 */
	private MyDialog payMethodDialog, cancelDialog, failDialog;
	private List<PaymentMethod> paymentMethods;
	private ListView mPayMethodListView;
	private OrderPayMethodAdapter orderPayMethodAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.homekeeping_confirmgo_layout);
		// setUpViews must run first, because setUpDatas writes into the views and the address
		// fragment that it looks up.
		setUpViews();
		setUpDatas();
	}

	private void setUpDatas() {
		if (getIntent() != null) {
			confirmDetailBean = (ConfirmDetailBean) getIntent()
					.getSerializableExtra("confirmBean");

			if (confirmDetailBean != null) {
				if (confirmDetailBean.myAdress != null) {
					addressFragment.setEnableDatas(confirmDetailBean.myAdress);
				}
				code = confirmDetailBean.code;
				descTv.setText(confirmDetailBean.orderDesc);
				if(TextUtils.isEmpty(confirmDetailBean.orderDesc)){
					descLayout.setVisibility(View.GONE);
				}else{
					descLayout.setVisibility(View.VISIBLE);
				}
				// For temporary cleaning, serviceWay is a number of hours. The total is price ×
				// hours, plus cleanser_price when isTake is "1". For example, price "50",
				// serviceWay "3", isTake "1" and cleanser_price "10" give 160.0, shown as
				// "￥160.0". serviceWay must be an integer string for Integer.parseInt, and isTake
				// must be non-null here.
				if (ModuleType.TEMPCLEAN.typeName.equals(code)) { // 临时保洁
					tempCleanLayout.setVisibility(View.VISIBLE);
					nCleanLayout.setVisibility(View.GONE);
					serviceTypeTv.setText(confirmDetailBean.service_name);
					serviceTimeTv.setText(confirmDetailBean.visitTime);
					serviceTimesTv.setText(confirmDetailBean.serviceWay
							+ "小时");
					servicePriceTv.setText(confirmDetailBean.price
							+ confirmDetailBean.price_unit);

					if(confirmDetailBean.isTake.equals("1")){
				 	 // BigDecimal.valueOf uses each double's canonical decimal form, so "0.1" × 3
				 	 // yields 0.3 instead of binary drift. The result is turned back into a double
				 	 // only at the end.
				 	 totalPrice = BigDecimal.valueOf(Double.parseDouble(confirmDetailBean.price))
								.multiply(BigDecimal.valueOf(Integer.parseInt(confirmDetailBean.serviceWay)))
								.add(BigDecimal.valueOf(Double.parseDouble(confirmDetailBean.cleanser_price)))
								.doubleValue();
					}else{
						totalPrice = BigDecimal.valueOf(Double.parseDouble(confirmDetailBean.price))
								.multiply(BigDecimal.valueOf(Integer.parseInt(confirmDetailBean.serviceWay)))
								.doubleValue();
					}
					
					
					

					orderPriceTv.setText("￥" + totalPrice);
					allPriceTv.setText("应付金额：￥" + totalPrice);
					// The cleanser row appears for any isTake other than "0".
					if("0".equals(confirmDetailBean.isTake)){
						itemLayout.setVisibility(View.GONE);
					}else{
						itemLayout.setVisibility(View.VISIBLE);
						itemTv.setText("自带清洁剂");
					}

				} else if (ModuleType.NCLEAN.typeName.equals(code)) {// 日常保洁
					itemLayout.setVisibility(View.GONE);
					tempCleanLayout.setVisibility(View.GONE);
					nCleanLayout.setVisibility(View.VISIBLE);
					nserviceTypeTv.setText(confirmDetailBean.service_name);
					nserviceTimeTv.setText(confirmDetailBean.visitTime);
					nserviceTimesTv.setText(confirmDetailBean.serviceWay
							+ "㎡");

					totalPrice = BigDecimal.valueOf(Double.parseDouble(confirmDetailBean.price))
							.multiply(BigDecimal.valueOf(Integer.parseInt(confirmDetailBean.serviceWay)))
							.doubleValue();

					norderPriceTv.setText("￥" + totalPrice);
					nservicePriceTv.setText(confirmDetailBean.price
							+ confirmDetailBean.price_unit);
					allPriceTv.setText("应付金额：￥" + totalPrice);
				}

			}

		}
	}

	private void setUpViews() {
		mRootView.showBackImg();
		mRootView.showTitleBar();
		mRootView.showTitle("确认下单");
		tempCleanLayout = getView(R.id.temp_clean_layout);
		nCleanLayout = getView(R.id.nclean_layout);
		goBuyBtn = getView(R.id.createBtn);
		allPriceTv = getView(R.id.allPriceTv);
		goBuyBtn.setOnClickListener(this);

		serviceTypeTv = getView(R.id.serviceTypeTv);
		nserviceTypeTv = getView(R.id.nserviceTypeTv);
		serviceTimeTv = getView(R.id.serviceTimeTv);
		nserviceTimeTv = getView(R.id.nserviceTimeTv);
		serviceTimesTv = getView(R.id.serviceTimesTv);
		nserviceTimesTv = getView(R.id.nserviceTimesTv);
		orderPriceTv = getView(R.id.orderPriceTv);
		norderPriceTv = getView(R.id.norderPriceTv);
		servicePriceTv = getView(R.id.servicePriceTv);
		nservicePriceTv = getView(R.id.nservicePriceTv);
		allPriceTv = getView(R.id.allPriceTv);
		descTv = getView(R.id.desc);
		itemLayout=getView(R.id.item_layout);
		itemTv=getView(R.id.itemTv);
		descLayout= getView(R.id.desc_layout);
		// Found by id in the inflated layout; setUpDatas relies on it being non-null when an
		// address is present.
		addressFragment = (AddressFragment) getSupportFragmentManager()
				.findFragmentById(R.id.address_fragment);
	}

	/**
	 * Builds the POST body from the bean and the logged-in uid. It stops with a toast before any
	 * request if no address is set.
	 */
	private void createOrder() {
		AjaxParams params = new AjaxParams();
		params.put("customerId", AppContext.uid);
		// setUpDatas only skips the address fragment when myAdress is null, so the order is refused
		// here without an address.
		if (confirmDetailBean.myAdress == null) {
			Toast.makeText(this, "请选择服务地址", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("customerName", confirmDetailBean.myAdress.name);
		params.put("mobile", confirmDetailBean.myAdress.mobile);
		params.put("address", confirmDetailBean.myAdress.address);
		params.put("shopId", confirmDetailBean.shop_id);
		params.put("typeId", confirmDetailBean.type_id);
		params.put("serviceName", confirmDetailBean.service_name);
		params.put("visitTime", confirmDetailBean.visitTime);
		params.put("serviceWay", confirmDetailBean.serviceWay + "");
		params.put("price", confirmDetailBean.price);
		params.put("priceUnit", confirmDetailBean.price_unit);
		// Sends the same cleanser amount that setUpDatas added into totalPrice, or "0" when it was
		// left out.
		if(confirmDetailBean.isTake.equals("1")){
			params.put("cleanserPrice", confirmDetailBean.cleanser_price);
		}else{
			params.put("cleanserPrice", "0");
		}
		params.put("orderDesc", confirmDetailBean.orderDesc);
		params.put("isTake", confirmDetailBean.isTake);

		PostParamsUtil util = new PostParamsUtil(this);
		// onStart shows the loading dialog and onSuccess and onFalure hide it. Only onCodeSuccess
		// moves on to payment. onCodeFail leaves the screen unchanged.
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {
				mRootView.hideLoadDialog();
			}

			@Override
			public void onStart() {
				mRootView.showLoadDialog();
			}

			@Override
			public void onFalure() {
				mRootView.hideLoadDialog();
			}

			@Override
			public void onCodeSuccess(String json) {
				try {
					// If "orderNo" is absent, orderId becomes "" and the pay dialog still opens.
					// If the body is not a JSON object, the exception is logged and no dialog
					// appears.
					orderId = new JSONObject(json).optString("orderNo", "");
					showPayMethodDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		util.getData(params, Constans.REQUEST_HOUSECREATECLEANER_URL,
				"createOrder", PostType.POST.typeName);

	}
	
	/**
	 * Each call builds a fresh bottom-anchored dialog with exactly two rows. The row order
	 * matters, because payHandler maps position 0 to Alipay and any other position to WeChat.
	 */
	private void showPayMethodDialog(){
		payMethodDialog = new MyDialog(ConfirmBuyOrderActivity.this,
				R.style.mydialog, R.layout.pay_item_popupwindows);// 创建Dialog
		payMethodDialog.setCanceledOnTouchOutside(false);
		payMethodDialog.show();
		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Set after show() so the window exists. Width becomes the full screen width and the
		// current height is kept.
		payMethodDialog.getWindow().setLayout(dm.widthPixels,
				payMethodDialog.getWindow().getAttributes().height);// 设置Dialog宽度
		payMethodDialog.getWindow().setGravity(Gravity.BOTTOM);

		mPayMethodListView = (ListView) payMethodDialog
				.findViewById(R.id.paymethod_lv);
		paymentMethods = new ArrayList<PaymentMethod>();
		PaymentMethod temp = new PaymentMethod();
		temp.setName("支付宝支付");
		temp.setPid("alipay");
		paymentMethods.add(temp);

		PaymentMethod temp1 = new PaymentMethod();
		temp1.setName("微信支付");
		temp1.setPid("weixin");
		paymentMethods.add(temp1);
		orderPayMethodAdapter = new OrderPayMethodAdapter(this, paymentMethods,
				payHandler);
		mPayMethodListView.setAdapter(orderPayMethodAdapter);

		// 取消支付
		Button bt4 = (Button) payMethodDialog
				.findViewById(R.id.item_popupwindows_cancel);
		// Asks for confirmation before abandoning payment; the order already created is not
		// touched.
		bt4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCancelDialog();
				payMethodDialog.dismiss();
			}
		});
	}

/**
 * WeChat success callback; it does the same navigation as the Alipay "9000" branch in mHandler.
 */
@Override
public void success() {
	Intent intent = new Intent(ConfirmBuyOrderActivity.this,
			BuySuccessActivity.class);
	intent.putExtra("orderId", orderId);
	intent.putExtra("price", totalPrice + "");
	startActivity(intent);
	finish();
	
}

@Override
public void error() {
	showFailDialog();
	
}

/**
 * A WeChat error and a WeChat cancel both lead to the same retry-or-leave dialog.
 */
@Override
public void cancel() {
	showFailDialog();
	
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.createBtn:
		createOrderAndPay();
		break;

	default:
		break;
	}
	
}

/**
 * By behaviour, the view with id order_exist_ok is the "leave" action and finishes the activity.
 * The view with id order_exist_cancel is "continue paying" and reopens the pay-method dialog.
 */
private void showCancelDialog() {
	cancelDialog = new MyDialog(ConfirmBuyOrderActivity.this,
			R.style.mydialog, R.layout.order_dialog);
	cancelDialog.setCanceledOnTouchOutside(false);
	cancelDialog.show();

	TextView content = (TextView) cancelDialog
			.findViewById(R.id.version_content);
	content.setText("确定放弃付款吗？");

	TextView existCancel = (TextView) cancelDialog
			.findViewById(R.id.order_exist_ok);
	existCancel.setText("确定离开");
	existCancel.setTextColor(getResources().getColor(R.color.textColor_666666));

	TextView existOk = (TextView) cancelDialog
			.findViewById(R.id.order_exist_cancel);
	existOk.setText("继续支付");
	existOk.setTextColor(getResources().getColor(R.color.bg_mall_bt));
	existOk.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelDialog.dismiss();
			showPayMethodDialog();

		}
	});
	existCancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			cancelDialog.dismiss();
		}
	});

}
/**
 * Retrying reopens the pay-method dialog for the same orderId, so no second order is created.
 * Cancelling finishes the screen.
 */
private void showFailDialog(){
	failDialog = new MyDialog(ConfirmBuyOrderActivity.this,
			R.style.mydialog, R.layout.pay_fail_dialog);// 创建Dialog
	failDialog.setCanceledOnTouchOutside(false);
	failDialog.showDailog(30, 30);
 	 
 	TextView cancelTv = (TextView) failDialog.findViewById(R.id.cancel);
 	TextView rpayTv   = (TextView) failDialog.findViewById(R.id.rpay);
 	rpayTv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			failDialog.dismiss();
			showPayMethodDialog();
		}
	});
 	cancelTv.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			failDialog.dismiss();
		}
	});
}

/**
 * The adapter delivers the tapped position as msg.obj, which is parsed from its string form. A
 * null obj is ignored.
 */
Handler payHandler = new Handler() {
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			int position = Integer.parseInt(msg.obj.toString());
			if (position == 0) {
				payMethodDialog.dismiss();
				AjaxParams params = new AjaxParams();
				params.put("orderNo", orderId);

				AliPayUtil util = new AliPayUtil(ConfirmBuyOrderActivity.this,
						mHandler, null,Constans.REQUEST_HOUSEALIPAY_URL);
				util.goToPay(params);
			} else {
				// Registered before the WeChat request so the static callback reaches this
				// instance; onDestroy clears it.
				WXPayEntryActivity.wXPayOnRespInterface = ConfirmBuyOrderActivity.this;
				payMethodDialog.dismiss();
				AjaxParams params = new AjaxParams();
				params.put("orderNo", orderId);
				WxPayUtil wxPayUtil = new WxPayUtil(
						ConfirmBuyOrderActivity.this, null,Constans.REQUEST_HOUSEWXPAY_URL);
				wxPayUtil.getOrderParamesToPay(params);
			}
		}
	}
};

/**
 * In mHandler, what 1 carries a payment result string parsed by Result, and what 2 carries a check
 * result shown in a toast.
 */
private static final int SDK_PAY_FLAG = 1;
private static final int SDK_CHECK_FLAG = 2;

private Handler mHandler = new Handler() {
	@SuppressWarnings("unused")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SDK_PAY_FLAG: {
			Result resultObj = new Result((String) msg.obj);
			String resultStatus = resultObj.resultStatus;

			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(ConfirmBuyOrderActivity.this, "支付成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ConfirmBuyOrderActivity.this,
						BuySuccessActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("price", totalPrice + "");
				ConfirmBuyOrderActivity.this.startActivity(intent);
				ConfirmBuyOrderActivity.this.finish();
			} else {
				// 判断resultStatus 为非"9000"则代表可能支付失败
				// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ConfirmBuyOrderActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					// Any status other than "9000" or "8000" offers a retry through the failure
					// dialog.
					showFailDialog();
				}
			}
			break;
		}
		case SDK_CHECK_FLAG: {
			Toast.makeText(ConfirmBuyOrderActivity.this,
					"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		}
	};
};

private void createOrderAndPay() {
	createOrder();
}
@Override
protected void onDestroy() {
	// Cleared only if it still points at this instance, so a registration made by another instance
	// is kept.
	if (WXPayEntryActivity.wXPayOnRespInterface == this) {
		WXPayEntryActivity.wXPayOnRespInterface = null;
	}
	super.onDestroy();
}
@Override
public void onBackPressed() {
	// Back proceeds only when none of the failure, pay-method or cancel dialogs is showing. A null
	// dialog counts as not showing.
	if(failDialog==null || !failDialog.isShowing()){
		if((payMethodDialog==null || !payMethodDialog.isShowing()) && (cancelDialog==null ||! cancelDialog.isShowing())){
			
			super.onBackPressed();
		}
	}
}
}
