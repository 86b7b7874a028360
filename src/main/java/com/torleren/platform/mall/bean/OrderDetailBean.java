/*
 * One product line of an order: product name, category, price, images, unit, quantity, promotion
 * and gift flags, gift id and an order note. It is a plain record of public Strings with no logic.
 */
package com.torleren.platform.mall.bean;

public class OrderDetailBean {
	public String id;
	public String order_id;
	public String product_name;
	public String product_category_id;
	public String product_price;
	public String product_img;
	public String product_img_sml;
	public String product_unit;
	public String product_num;
	public String product_description;
	public String is_promo;
	public String promo_price;
	public String is_gift;
	public String gift_id;
	public String order_description;

}
