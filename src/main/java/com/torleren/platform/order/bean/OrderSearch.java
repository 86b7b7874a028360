/*
 * One search option: the grid adapter shows name and matches selections by code.
 */
package com.torleren.platform.order.bean;

public class OrderSearch{

	public String name;
	public String code;

}
