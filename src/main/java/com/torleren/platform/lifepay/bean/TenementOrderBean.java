/*
 * Holds one property-fee order; TenementOrderAdapter shows four of its fields.
 */
package com.torleren.platform.lifepay.bean;

public class TenementOrderBean {
	public String create_time;
	public String house_name;
	public String money;
	public String order_no;
	public String status;
	public String status_time;
}
