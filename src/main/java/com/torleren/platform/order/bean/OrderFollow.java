/*
 * Plain holder for one order follow-up entry; every field is an unvalidated String.
 */
package com.torleren.platform.order.bean;

public class OrderFollow {
	public String time;
	public String status;
	public String order_status;

	public String step;
	public String status_time;

	public String order_id;
	public String order_description;
	public String text;
	public String id;
	public String jstatus;
}
