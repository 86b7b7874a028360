package com.torleren.platform.mall.tmall.bean;

import java.io.Serializable;
import java.util.List;

public class ProductBean implements Serializable {

	/**
	 * Starts as an empty string rather than null.
	 */
	public String name = "";
	public List<ImageArr> imageArrList;
	public String product_id; // 商品id(商城商品id)
	/**
	 * Prices are doubles here, while MallGrabBean and the order beans carry them as strings.
	 */
	public double price;// 原价
	public String code;// 商品编号
	public String label_icon;// 角标
	public double real_price;// 真实价格
	public String image;// 商品主图
	public String categoryId;// 商品分类id
	public String img;// 商品图片
	public String subhead;// 副标题
	public String supplier_id;// 供应商id
	public int productNum;// 商品数量
	public String product_status;// 是否有库存（仓库的库存）
	public int stockNum;// 是否还有库存
	public String act_status;// 活动状态
	public int status;// 状态
	public String id;
}
