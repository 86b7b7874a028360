package com.torleren.platform.lifepay.bean;

public class TenementDetailBean {
	
	public String order_no;
	public String house_name;
	public String money;
	/**
	 * Uses the same 0–3 codes that TenementOrderAdapter turns into labels.
	 */
	public String status;	//0:等待付款 1：交易成功 2：交易失败 3：交易取消
}
