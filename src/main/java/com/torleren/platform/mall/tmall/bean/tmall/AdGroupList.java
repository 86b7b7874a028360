package com.torleren.platform.mall.tmall.bean.tmall;

/**
 * Element of AdLaunch.list: one ad, with its type and flag values stored as strings.
 */
public class AdGroupList {
	public String id;
	public String description;
	public String name;//广告名称
	public String img;//广告图片
	public String type;//广告类型(1:无跳转 2:新闻 3:活动)
	public String type_value;//数据id
	public String is_band_village;//营养牛奶（1：是 0：否）
}
