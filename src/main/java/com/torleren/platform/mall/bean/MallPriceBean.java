/*
 * One service price entry of a merchant, holding its type, price range, amount and description;
 * Serializable so it can sit inside MallDetailBean's list.
 */
package com.torleren.platform.mall.bean;

import java.io.Serializable;

/**
 * 服务价格
 *
 */
public class MallPriceBean implements Serializable {
	/**
	 *id
	 */
	public String id;
	/**
	 * 商家id
	 */
	public String business_id;
	public String price_type;
	/**
	 *价格区间
	 */
	public String price_node;
	public String price ;
	
	public String price_desc;
	
}
