// Stand-in for the Alipay SDK's PayTask: no Alipay app or service, so pay() answers "user cancelled" (resultStatus 6001).
// Tests only may set testResult; a 9000 result first notifies the server as Alipay would (POST out_trade_no, channel=alipay).
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
	/** The payment service's notify route, used when the order string names no notify_url. */
	public static final String NOTIFY_URL = "http://i.service.example/pay/notify";
	/** Tests only: the raw result pay() gives instead of the cancelled one; null by default. */
	public static String testResult;

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call, so run it off the main thread. */
	public String pay(String orderInfo, boolean showLoading) {
		String result = testResult;
		if (result == null) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		if (result.contains("{9000}")) {
			String notifyUrl = field(orderInfo, "notify_url");
			if (!notify(notifyUrl == null || notifyUrl.length() == 0 ? NOTIFY_URL : notifyUrl, field(orderInfo, "out_trade_no"))) {
				return "resultStatus={4000};memo={订单支付失败};result={}";
			}
		}
		return result;
	}

	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(orderInfo == null ? "" : orderInfo);
		return m.find() ? m.group(1) : null;
	}

	/** True when the server took the notice (HTTP 2xx). */
	private static boolean notify(String url, String outTradeNo) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(outTradeNo == null ? "" : outTradeNo, "UTF-8")
					+ "&channel=alipay").getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			return false;
		}
	}
}
