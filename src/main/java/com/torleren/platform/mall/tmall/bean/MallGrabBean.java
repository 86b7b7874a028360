/*
 * Flat record for one listed product: category, name, image, prices and sell as strings, plus
 * integer current_stock and ratio.
 */
package com.torleren.platform.mall.tmall.bean;

public class MallGrabBean {
	public String id;
	public String categoryId;
	public String name;
	public String img;
	public String price;
	public String sell;
	public String code;
	public String label_icon;
	public String real_price;
	public int current_stock;
	public int ratio;
	public String subhead;
}
