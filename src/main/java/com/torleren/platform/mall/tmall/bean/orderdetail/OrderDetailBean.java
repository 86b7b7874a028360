/*
 * Wrapper whose only content is a MallOrder in the order field.
 */
package com.torleren.platform.mall.tmall.bean.orderdetail;

public class OrderDetailBean {
	public MallOrder order;
}
