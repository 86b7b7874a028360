/*
 * Holds a unit's name and id as public fields.
 */
package com.torleren.platform.village.bean;

/**
 *单元 实体类
 */
public class CellBean{
	public String name;
	public String id;
}
