/*
 * Public fields read directly by CarBusinessDescAdapter to fill one row.
 */
package com.torleren.platform.car.bean;

public class CarBusinessDescBean {
	public String name;
	public String time;
	public String type;
	public int imageID;
}
