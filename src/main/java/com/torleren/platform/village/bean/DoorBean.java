/*
 * Holds a building's name and id as public fields.
 */
package com.torleren.platform.village.bean;

/**
 *栋或楼 实体类
 */
public class DoorBean {

	public String name;
	public String id;
}
