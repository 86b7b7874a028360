/*
 * Holds every detail of one cleaning order as public Strings plus a MyAdress, so that the whole
 * order can pass through a Bundle as a single Serializable object to the confirmation screen.
 */
package com.torleren.platform.housekeeping.common.bean;

import com.torleren.platform.user.bean.MyAdress;

import java.io.Serializable;

public class ConfirmDetailBean implements Serializable{

	public String code;
	public String id;
	public String shop_id;
	public String service_name;
	public String type_id;
	public String img;
	public String service_desc;
	public String create_time;
	public String service_type;
	public String price;
	public String cleanser_price;
	public String price_unit;
	public String service_rule;
	public String isTake;
	public String orderDesc;
	/**
	 * Holds the hour count for st01 or the typed area text for st02; it is null for any other
	 * code.
	 */
	public String serviceWay;
	public String visitTime;
	public MyAdress myAdress;
}
