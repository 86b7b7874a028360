/*
 * One product line inside an order split: id, quantity, price, name and image, all strings.
 */
package com.torleren.platform.mall.tmall.bean.orderdetail;

public class DetailProductList {

	public String product_id;
	public String product_num;
	public String real_price;
	public String name;
	public String image;
}
