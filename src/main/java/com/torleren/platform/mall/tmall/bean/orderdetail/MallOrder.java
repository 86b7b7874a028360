/*
 * Order detail record: all_money and pay_money as doubles, contact, coin and status strings, a
 * long down_time, and the order's OrderSplitList parts.
 */
package com.torleren.platform.mall.tmall.bean.orderdetail;

import java.util.List;

public class MallOrder {
	public double all_money;
	public String order_status;
	public String pay_type;
	public double pay_money;
	public String contact_addr;
	public String contact_name;
	public String create_time;
	public String contact_mobile;
	public String coin;
	public String coinToMoney;
	public String order_id;
	public long down_time;

	public List<OrderSplitList> orderSplitList;
}
