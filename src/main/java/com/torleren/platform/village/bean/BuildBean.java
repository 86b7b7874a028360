/*
 * Holds a building's name and id as public fields.
 */
package com.torleren.platform.village.bean;

/**
 *楼 或楼栋实体类
 */
public class BuildBean{
	public String name;
	public String id;
}
