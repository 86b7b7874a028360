/*
 * Plain holder of public string fields for an item and its part, with no logic.
 */
package com.torleren.platform.realtymanagement.environment.bean;

public class ChickAddressBean {
	public String id;
	public String name;
	public String blockImg;
	public String part_id;
	public String part_name;
}
