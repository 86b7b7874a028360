/*
 * All values are kept as strings, amounts and statuses included. Fields absent from a reply stay
 * null, so each list reads only its own group.
 */
package com.torleren.platform.order.bean;

/**
 * 订单列表的一行。生活订单（LifeOrderFragment）用驼峰字段，家政订单（HomeKeepingFragment）用下划线字段，
 * 两个列表接口共用本类，由 Gson 按字段名填充。
 */
public class Order {
	// 生活订单
	public String orderId;
	public String orderTime;
	public String address;
	public String orderTitle;
	/** mall / wg / home / ecar */
	public String jtype;
	public String orderType;
	public String orderStatus;
	public String description;

	// 家政订单
	public String order_no;
	public String service_name;
	public String create_time;
	public String customer_addr;
	public String order_type;
	public String total_money;
	public String status;
	public String is_show_contract;
}
