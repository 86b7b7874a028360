/*
 * Serializable record of one order, holding the customer_* and emp_* details, times and address as
 * strings. It embeds a ThorBean, which is also Serializable, so Java serialization can write the
 * whole object. down_time is the only long field.
 */
package com.torleren.platform.realtymanagement.repairService.bean;

import java.io.Serializable;

public class SubmitOkBean implements Serializable{
	public String id;
	public String order_no;
	public String label_name;
	public String create_time;
	public String status_time;
	public String order_type;
	public String status;
	public String customer_id;
	public String customer_username;
	public String customer_mobile;
	public String emp_id;
	public String emp_username;
	public String emp_mobile;
	public String is_atonce;
	public String service_time;
	public String order_desc;
	public String img;
	public String part_id;
	public String part_name;
	public String village_id;
	public String address;
	public String addr;
	public ThorBean thorBean;
	public long down_time;
	public String isComment;
}
