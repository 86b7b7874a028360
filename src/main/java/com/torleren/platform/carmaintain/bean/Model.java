/*
 * Plain holder for a car model's id, name and carup string.
 */
package com.torleren.platform.carmaintain.bean;

public class Model {
	public String id;
	public String name;
	public String carup;
}
