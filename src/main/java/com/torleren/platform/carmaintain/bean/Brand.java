/*
 * Holds a car brand's id and display name as plain public fields.
 */
package com.torleren.platform.carmaintain.bean;

public class Brand {
	public String id;
	public String name;
}
