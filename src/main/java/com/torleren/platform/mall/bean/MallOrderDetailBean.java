/*
 * Flat record of one order: merchant and customer, service category, status and timestamps, total
 * and paid amounts, coupon use, invoice request, receiver details and the payment trade numbers.
 * Every field is a public String with no validation, so amounts and flags must be parsed by
 * whoever reads them.
 */
package com.torleren.platform.mall.bean;

/**
 * 订单详情
 *
 */
public class MallOrderDetailBean {
	/**
	 * id
	 */
	public String id;
	/**
	 * 订单id
	 */
	public String order_id;
	/**
	 * 商家id
	 */
	public String business_id;
	/**
	 * Kept as a String like the rest; no payment type values are defined here.
	 */
	public String pay_type;
	/**
	 * 客户id
	 */
	public String customer_id;
	/**
	 * 服务类型
	 */
	public String service_category_id;
	/**
	 * 父级服务类型
	 */
	public String service_category_pid;
	public String src_terminal;
	/**
	 * 订单状态
	 */
	public String order_status;
	public String service_time;
	/**
	 * 服务地点
	 */
	public String receiver_address;
	public String status_time;
	public String description;

	public String customer_name;
	public String customer_mobile;
	public String business_name;

	/**
	 * Amounts stay Strings, so comparing or summing them needs parsing first.
	 */
	public String all_money;
	public String pay_money;
	/**
	 * 是否使用优惠卷
	 */
	public String coupon_type;

	/**
	 * 是否使用优惠卷
	 */
	public String pay_coupon_type;

	public String create_time;
	/**
	 * 优惠卷id如果没有则为0
	 */
	public String coupon_id;
	/**
	 * 优惠卷价格
	 */
	public String coupon_money;
	/**
	 * 其他消费
	 */
	public String other_price;
	public String other_price_desc;
	/**
	 * 是否开发票
	 */
	public String is_invoice;
	/**
	 * 1单位 2个人
	 */
	public String invoice_type;
	/**
	 * 发票内容
	 */
	public String invoice_desc;
	/**
	 * 发票抬头
	 */
	public String invoice_info;
	/**
	 * 收件人
	 */
	public String receiver_name;
	/**
	 * 收件人手机号码
	 */
	public String receiver_mobile;
	
	/**
	 * 支付宝交易编号
	 */
	public String alipay_trade_no;
	
	/**
	 * 微信交易编号
	 */
	public String wxpay_trade_no;
	/**
	 * The only field with a default: it reads "0" rather than null when the response leaves it
	 * unset.
	 */
	public String coin = "0";

}
