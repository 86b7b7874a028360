/*
 * Payment information strings: coin, contact mobile, name and address, categoryIds, payMoney,
 * order_id and money.
 */
package com.torleren.platform.mall.tmall.bean.tmall;

public class PayInFo {
	public String coin;
	public String contact_mobile;
	public String contact_name;
	public String contact_addr;
	public String categoryIds;
	public String payMoney;
	public String order_id;
	public String money;

}
