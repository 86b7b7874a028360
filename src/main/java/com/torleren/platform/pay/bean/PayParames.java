package com.torleren.platform.pay.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数：the "data" of the WeChat pay-info replies. out_trade_no is the order number the server
 * pays for; it travels in PayReq.extData.
 */
public class PayParames {
	public String appid;
	public String partnerid;
	public String prepayid;
	@SerializedName("package")
	public String packageValue;
	public String noncestr;
	public String timestamp;
	public String sign;
	public String out_trade_no;
}
