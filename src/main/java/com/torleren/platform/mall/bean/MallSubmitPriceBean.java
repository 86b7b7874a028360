/*
 * Holds a price type, range, amount and description as Strings.
 */
package com.torleren.platform.mall.bean;

public class MallSubmitPriceBean {
	public String priceType;
	public String priceNode;
	public String spenPrice;
	public String priceDesc;

}
