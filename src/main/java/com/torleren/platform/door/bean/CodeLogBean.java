/*
 * Serializable record of a customer's room, village, location and door-opening details, held in
 * public string fields. The location fields lat, lng and addrName start as empty strings and
 * isDefault starts as "0"; every other field stays null until assigned.
 */
package com.torleren.platform.door.bean;

import java.io.Serializable;

public class CodeLogBean implements Serializable {
	public String customerId;
	public String roomId;
	public String villageId;
	public String lat = "";
	public String lng = "";
	public String addrName = "";
	public String isDefault = "0";
	public String customerName;
	public String mobile;
	public String userIdentity;
	public String openTime;
	public String partition;
	public String roomNum;
	public String houseNum;
	public String unitNum;

}
