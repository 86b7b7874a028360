/*
 * Entry type held in MallHomeBean.cateList, with name, icon, parent pid, level, serviceCode and
 * jsort, all strings.
 */
package com.torleren.platform.mall.tmall.bean;

public class MallMoudleBean {
	public String name;
	public String icon;
	public String create_time;
	public String pid;
	public String id;
	public String level;
	public String serviceCode;
	public String description;
	public String jsort;
}
