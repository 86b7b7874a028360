/*
 * Public fields read directly by CarBusinessAdapter to fill one row.
 */
package com.torleren.platform.car.bean;

public class CarBusinessListBean {
	 public int imageID;
	 public String info;
	 public String name;
	 public String type;
}
