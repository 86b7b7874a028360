/*
 * Holds one second-level region choice for parking payment, by name.
 */
package com.torleren.platform.lifepay.bean;

/**
 * 功能描述：停车缴费二级选择地区
 */
public class ParkBean{
	public String name;	//地区名称
}
