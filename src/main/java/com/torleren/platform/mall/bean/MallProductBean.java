package com.torleren.platform.mall.bean;

import java.io.Serializable;

/**
 * 一个商品
 */
public class MallProductBean implements Serializable {
	/**
	 * id
	 */
	public String id;
	/**
	 * 商品名称
	 */
	public String product_name;
	/**
	 * 商品类型id
	 */
	public String product_category_id;
	/**
	 * 商家id
	 */
	public String business_id;
	/**
	 * 商品编号
	 */
	public String product_id;
	/**
	 * 商品图片
	 */
	public String product_img;
	/**
	 * 缩略图
	 */
	public String product_img_sml;
	/**
	 * 商品单价
	 */
	public String product_price;
	/**
	 * 商品数量
	 */
	public String product_num;
	/**
	 * 商品描述
	 */
	public String product_description;
	/**
	 * 商品优惠价格
	 */
	public String promo_price;
	/**
	 * 优惠商品数量
	 */
	public String promo_num;
	/**
	 * 商品单位
	 */
	public String product_unit;
	/**
	 * 创建时间
	 */
	public String create_time;
	/**
	 * 是否促销商品 1是0否
	 */
	public String is_promo;
	/**
	 * 赠品名称
	 */
	public String gift_name;
	/**
	 * 赠品数量
	 */
	public String gift_num;
	/**
	 * 赠品描述
	 */
	public String description;
	/**
	 * 赠品单价
	 */
	public String gift_price;
	/**
	 * 是否赠品 1 是 0否
	 */
	public String is_gift;
	/**
	 * 赠品编号
	 */
	public String gift_id;
	/**
	 * 商品状态 1正常，2不正常
	 */
	public String status;
	/**
	 * 排序
	 */
	public String jsort;

	/**
	 * 排序
	 */
	public String sort;

	public String order_id;
	public String order_description;

	// 用于订单提交
	public String productName;
	/**
	 * These camelCase fields are separate from the snake_case ones above. Filling one set leaves
	 * the other null, so copy values across before order submission.
	 */
	public String productNum;
	public String productPrice;
	/**
	 * isGift is not kept in step with is_gift.
	 */
	public String isGift;
}
