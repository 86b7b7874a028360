/*
 * Holds one label record; the adapters display only label_name.
 */
package com.torleren.platform.realtymanagement.security.bean;

public class AnbaoLabelBean {
	public String id;
	public String label_name;
	public String type;
	public String seq;
	public String status;
	public String create_time;
	
	
}
