package com.torleren.platform.housekeeping.common.bean;

public enum OptionsType {
	/**
	 * 当前页面所有的spinner的数据
	 */
	day_off("day_off"),// 早休晚休
	sex("sex"),
	self_care("self_care"),
	lodging("lodging"),// 住宿类型
	skill_level("skill_level"),
	month_age("month_age"),// 月龄
	house_area("house_area"),// 户型
	nurse_type("nurse_type"),// 服务项目
	weight("weight"),// 适应的体重
	night_nurse("night_nurse"),// 小时工 服务时段 陪护 服务时段
	;

	public String optionName;

	/**
	 * Each shown constant's optionName equals its own constant name.
	 */
	OptionsType(String optionName) {
		this.optionName = optionName;
	}

};
