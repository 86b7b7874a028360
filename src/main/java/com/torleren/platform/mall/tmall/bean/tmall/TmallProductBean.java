/*
 * Titled product section: title and desc strings with a ProductBean list.
 */
package com.torleren.platform.mall.tmall.bean.tmall;

import com.torleren.platform.mall.tmall.bean.ProductBean;

import java.util.List;

public class TmallProductBean {
	public String title;
	public String desc;
	public List<ProductBean> productBeanList;

}
