/*
 * Serializable main-page data: mainCategoryId, shopCarNum cart count, AdListBean banner groups, a
 * Categroy list and one paged Product listing.
 */
package com.torleren.platform.mall.tmall.bean.tmall;

import com.torleren.platform.mall.tmall.bean.ad.AdListBean;

import java.io.Serializable;
import java.util.List;

public class TmallMainBean implements Serializable {
	public String mainCategoryId;
	public int shopCarNum;// 购物车数量
	public List<AdListBean> banner;
	public List<Categroy> categroy;
	public Product product;

}
