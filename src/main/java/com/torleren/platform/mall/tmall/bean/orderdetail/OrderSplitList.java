/*
 * One split of an order, tied to a supplier_id, with delivery type, post fee, statuses and its
 * DetailProductList lines.
 */
package com.torleren.platform.mall.tmall.bean.orderdetail;

import java.util.List;

public class OrderSplitList {
	public String order_status;
	public String delivery_type;
	public String post_fee;
	public String statuas;
	public String supplier_id;
	public String order_split_id;

	public List<DetailProductList> productList;
}
