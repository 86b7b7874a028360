package com.torleren.platform.lifepay.bean;

/**
 * 功能描述：停车缴费一级选择地区
 */
public class ParkMainBean {

	/**
	 * Region id, paired with villageName for the first-level region choice.
	 */
	public String villageId;	//地区 ID
	public String villageName;	//地区名称
}
