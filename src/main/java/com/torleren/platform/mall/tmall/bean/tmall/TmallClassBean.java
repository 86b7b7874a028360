/*
 * One product category: id, categoryId, name and description, with its ProductBean list and
 * TmallHomeBean ad entries.
 */
package com.torleren.platform.mall.tmall.bean.tmall;

import com.torleren.platform.mall.tmall.bean.ProductBean;
import com.torleren.platform.tab.fragment.bean.tmall.TmallHomeBean;

import java.util.List;

public class TmallClassBean {
	public String description;
	public String categoryId;

	public String id;
	public String name;// 分类名
	public List<ProductBean> product;
	public List<TmallHomeBean> ad;
}
