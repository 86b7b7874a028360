/*
 * Pairs an ActBean with a paged Product listing.
 */
package com.torleren.platform.mall.tmall.bean.act;

import com.torleren.platform.mall.tmall.bean.tmall.Product;

public class ActMainBean {
	public ActBean act;
	public Product product;
}
