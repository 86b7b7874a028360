/*
 * Plain holder for tire-service price data, all kept as strings, with separate fields for the
 * Alipay and WeChat Pay variants.
 */
package com.torleren.platform.carmaintain.bean;

/**
 *服务轮胎价格详请
 */
public class ServicePriceBean {
	public String ecarPriceInfoMjByAlipay;
	//轮胎服务节点编码
	public String ecarPriceNode;
	//轮胎服务type:1支付宝服务数据2微信服务数据
	public String ecarPriceType;
	//轮胎结算金额（支付宝）
	public String ecarPriceInfoLjByAlipay;
	//轮胎美容金额（微信）
	public String ecarPriceInfoMjByWxpay;
	public String ecarPriceAlipay;
	public String ecarPriceWxpay;
	//金额
	public String ecarPriceService;
	public String ecarPriceInfoLjByWxpay;
}
