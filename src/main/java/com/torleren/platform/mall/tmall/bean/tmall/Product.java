/*
 * Serializable page of ProductBean items; totalRow, pageNumber and totalPage are ints, while
 * lastPage, firstPage and pageSize stay strings.
 */
package com.torleren.platform.mall.tmall.bean.tmall;

import com.torleren.platform.mall.tmall.bean.ProductBean;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable{
	public String lastPage;
	public int totalRow;
	public String firstPage;
	public int pageNumber;
	public int totalPage;
	public String pageSize;
	public List<ProductBean> list;
}
