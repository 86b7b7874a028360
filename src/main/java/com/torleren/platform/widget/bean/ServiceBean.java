/*
 * Plain data holder carrying a single public name field.
 */
package com.torleren.platform.widget.bean;

public class ServiceBean {
	public String name;
}
