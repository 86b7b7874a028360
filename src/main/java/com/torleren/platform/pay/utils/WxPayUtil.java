/*
 * Turns a server reply into a WeChat payment request. getOrderParamesToPay posts the params
 * through PostParamsUtil, whose callback toggles the optional progress bar and shows a toast on
 * network failure. On a success code the reply is parsed with Gson and copied field by field into
 * a PayReq sent to the WeChat SDK; a failure code triggers nothing.
 */
package com.torleren.platform.pay.utils;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.platform.pay.bean.PayParames;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 微信支付：posts the caller's params to the pay-info url, reads the prepay parameters (PayParames)
 * from the reply's data and sends a PayReq to WeChat. The answer comes back only through
 * wxapi.WXPayEntryActivity and its wXPayOnRespInterface.
 */
public class WxPayUtil {
	private Context context;
	private ProgressBar progressBar;
	private String url;

	/** progressBar may be null. */
	public WxPayUtil(Context context, ProgressBar progressBar, String url) {
		this.context = context;
		this.progressBar = progressBar;
		this.url = url;
	}

	public void getOrderParamesToPay(AjaxParams params) {
		PostParamsUtil util = new PostParamsUtil(context);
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
				Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCodeSuccess(String result) {
				// The whole result string is parsed into PayParames, so its top-level keys must
				// match PayParames' fields. packageValue comes from the JSON key "package" through
				// @SerializedName.
				sendPayReq(new Gson().fromJson(result, PayParames.class));
			}

			@Override
			public void onCodeFail(String result) {
			}
		});
		util.getData(params, url, "WxPay:", "POST");
	}

	private void sendPayReq(PayParames parames) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, parames.appid, false);
		// The app is registered under the appid taken from the reply, so each payment uses
		// whatever appid the server returns.
		api.registerApp(parames.appid);
		PayReq req = new PayReq();
		req.appId = parames.appid;
		req.partnerId = parames.partnerid;
		req.prepayId = parames.prepayid;
		req.packageValue = parames.packageValue;
		req.nonceStr = parames.noncestr;
		req.timeStamp = parames.timestamp;
		req.sign = parames.sign;
		// extData carries out_trade_no, so the order number goes along with the request to WeChat.
		req.extData = parames.out_trade_no;
		Logger.e("WxPay prepayid:" + req.prepayId);
		// When sendReq returns false, for example when WeChat is not installed, the only result is
		// a toast; nothing is reported to the caller.
		if (!api.sendReq(req)) {
			Toast.makeText(context, "无法打开微信支付，请确认已安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	private void showProgress(boolean show) {
		if (progressBar != null) {
			progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
