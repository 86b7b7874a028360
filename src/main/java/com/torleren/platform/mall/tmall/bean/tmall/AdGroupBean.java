/*
 * Ad group record with naming, status, limit_num, type and group fields, holding its ads as one
 * paged AdLaunch.
 */
package com.torleren.platform.mall.tmall.bean.tmall;

public class AdGroupBean {
	public String id;
	public String description;
	public String name;
	public AdLaunch adLaunch;
	public String limit_num;
	public String type;
	public String create_time;
	public String group_id;
	public String status;
	public String group_name;
}
