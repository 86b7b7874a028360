/*
 * Serializable product line for order submission: product and supplier ids, quantity, real price,
 * name and image as strings.
 */
package com.torleren.platform.mall.tmall.bean.submitorder;

import java.io.Serializable;

public class ProductListBean implements Serializable{
	public String product_id;
	public String supplier_id;
	public String product_num;
	public String real_price;
	public String name;
	public String image;
	

}
