/*
 * Holds a house for property fees; house_id starts as empty, never null.
 */
package com.torleren.platform.lifepay.bean;

public class TenementBean {
	/*所在房间ID*/
	public String house_id="";
	/**房间名称*/
	public String house_name;
}
