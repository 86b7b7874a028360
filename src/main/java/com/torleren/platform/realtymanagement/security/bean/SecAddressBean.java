/*
 * Holds one address record; area, village_name and address fill a list row.
 */
package com.torleren.platform.realtymanagement.security.bean;

public class SecAddressBean {

	public String area;
	public String village_name;
	public String address;
	public String village_id;
}
