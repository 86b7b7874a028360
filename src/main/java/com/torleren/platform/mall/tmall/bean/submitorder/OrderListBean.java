/*
 * Serializable group for one supplier in a submitted order: postage, delivery type, supplier
 * product money and its ProductListBean items.
 */
package com.torleren.platform.mall.tmall.bean.submitorder;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable{
	public String supplier_id;
	public String post_fee;
	public String delivery_type;
	public String supplier_product_money;
	
	public List<ProductListBean> suppProductList;

}
