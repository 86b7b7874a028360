package com.torleren.platform.pay.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;

import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付：posts the caller's params (the order key as the caller names it) to the pay-info url,
 * builds the Alipay order text from the reply's data {partner, seller_id, out_trade_no, subject,
 * body, cash_fee, notify_url}, pays with PayTask off the main thread and sends the raw result to the
 * handler (what = SDK_PAY_FLAG, obj = result text, read with alipay.Result).
 */
public class AliPayUtil {
	public static final int SDK_PAY_FLAG = 1;
	private static final String[] ORDER_KEYS = { "partner", "seller_id", "out_trade_no", "subject", "body",
			"total_fee", "notify_url" };
	private Activity activity;
	private Handler handler;
	private ProgressBar progressBar;
	private String url;

	/** progressBar may be null. */
	public AliPayUtil(Activity activity, Handler handler, ProgressBar progressBar, String url) {
		this.activity = activity;
		this.handler = handler;
		this.progressBar = progressBar;
		this.url = url;
	}

	public void goToPay(AjaxParams params) {
		PostParamsUtil util = new PostParamsUtil(activity);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			@Override
			public void onStart() {
				showProgress(true);
			}

			@Override
			public void onSuccess(String result) {
				showProgress(false);
			}

			@Override
			public void onFalure() {
				showProgress(false);
				Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCodeSuccess(String result) throws JSONException {
				pay(orderInfo(new JSONObject(result)));
			}

			@Override
			public void onCodeFail(String result) {
			}
		});
		util.getData(params, url, "AliPay:", "POST");
	}

	/** The order text in Alipay's key="value"&... form; the amount comes from cash_fee. */
	private String orderInfo(JSONObject data) {
		StringBuilder sb = new StringBuilder("service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"");
		for (String key : ORDER_KEYS) {
			String value = data.optString("total_fee".equals(key) ? "cash_fee" : key);
			sb.append('&').append(key).append("=\"").append(value).append('"');
		}
		return sb.toString();
	}

	private void pay(String orderInfo) {
		Logger.e("AliPay orderInfo:" + orderInfo);
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... info) {
				return new PayTask(activity).pay(info[0], true);
			}

			@Override
			protected void onPostExecute(String result) {
				Logger.e("AliPay result:" + result);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.execute(orderInfo);
	}

	private void showProgress(boolean show) {
		if (progressBar != null) {
			progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
