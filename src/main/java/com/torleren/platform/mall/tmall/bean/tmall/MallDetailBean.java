package com.torleren.platform.mall.tmall.bean.tmall;

/**
 * Product detail where every field, including prices, coin and stockNum, is a string, so callers
 * must parse values before doing arithmetic.
 */
public class MallDetailBean {
	public String id;
	public String image;// 商品主图
	public String name;
	public String price;
	public String label_icon;// 角标

	public String coin_type;// 积分参与状态（1:可参与 2：不可参与）
	public String coin;// 积分抵扣比例
	public String create_time;
	public String stockNum;// 剩余库存
	public String real_price;
	public String code;// 条形码
	public String isAct;// 是否是活动商铺（1:是 0：否）
	public String description;
	public String param;// 规格信息
	public String subhead; // 副标题

	public String status; // 0已付款未审核1已审核2已付抽成
	public String update_time;// 领取时间
	public String standard_unit;// 品相
	public String supplier_id;// 供应商id
	public String supplier_name;// 商户名称
	public String category_id;// 机构分类id
	public String category_name;// 商品分类名称
	public String brand_id;// 品牌id
	public String brand_name;// 品牌名称
	public String act_status;// 活动状态
	public String label_id;// 标签id
}
