/*
 * Plain holder of one label's string fields; both adapters display its label_name.
 */
package com.torleren.platform.realtymanagement.environment.bean;

public class LifeLabelBean {
	public String create_time;
	public String seq;
	public String id;
	public String label_name;
	public String type;
	public String status;
}
