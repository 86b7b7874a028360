/*
 * One fee line of an order together with a product name, price and totals, all held as Strings.
 */
package com.torleren.platform.mall.bean;

public class MallPricesBean {

	public String id;
	public String order_id;
	public String fee_type;
	public String fee_desc;
	public String fee;
	public String description;
	public String name;
	public String price;
	public String totalProduct;
	public String totalPrice;
}
