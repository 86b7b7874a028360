package com.torleren.platform.integral.bean;

public class TaskBean{
	public String function_id;//功能ID值
	public String function_name;//功能名称
	public String rule_name;
	public String description;//功能描述
	public String coin;//奖励积分值
	public String status;//任务状态  0：未完成 1：已完成
	public String time_interval;//时间间隔
	public String coin_max;//最大奖励积分
	/**
	 * Relative path that the adapter prefixes with HOME_REQUEST_URL.
	 */
	public String icon;
}
