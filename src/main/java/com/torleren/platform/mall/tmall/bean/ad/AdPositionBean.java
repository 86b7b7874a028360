/*
 * Ad slot with id, status, limit_num, type and its AdLaunchBean entries; HomeAdFragment shows only
 * slots whose status is "1".
 */
package com.torleren.platform.mall.tmall.bean.ad;

import java.util.List;

public class AdPositionBean {
	public String id;
	public String status;
	public String limit_num;
	public String type;
	public List<AdLaunchBean> adLaunch;
	/**
	 * Stores each argument as given; the list is kept by reference, not copied.
	 */
	public AdPositionBean(String id, String status, String limit_num,
			String type, List<AdLaunchBean> adLaunchBeanList) {
		super();
		this.id = id;
		this.status = status;
		this.limit_num = limit_num;
		this.type = type;
		this.adLaunch = adLaunchBeanList;
	}
	
	
}
