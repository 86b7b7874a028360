/*
 * Groups a time string with the ProductBean list it belongs to.
 */
package com.torleren.platform.mall.tmall.bean;

import java.util.List;

public class MallCartBean {
	public String time;
	public List<ProductBean> productBeanList;
}
