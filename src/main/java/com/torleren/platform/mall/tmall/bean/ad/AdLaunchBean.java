package com.torleren.platform.mall.tmall.bean.ad;

/**
 * One ad entry inside AdPositionBean.adLaunch; type and flag values are strings, not numbers.
 */
public class AdLaunchBean {
	public String id;
	public String description;
	public String name;
	public String img;
	public String type;//广告类型(1:无跳转 2:新闻 3:活动)
	public String type_value;//数据id
	public String product_category_id;//二级分类Id(0表示推荐展示位（无二级级分类）)
	public String is_band_village;//营养牛奶（1：是 0：否）
	
}
