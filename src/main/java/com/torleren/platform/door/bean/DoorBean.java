/*
 * Serializable description of a customer's room: its location from province down to room, its
 * audit status and user type, plus a list of CodeBean entries in house. Every string field starts
 * as an empty string and house starts as an empty ArrayList, so a fresh instance has no null
 * fields until a caller assigns one.
 */
package com.torleren.platform.door.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorBean implements Serializable {
	public String villageId = "";
	public String customerId = "";
	public String buildingName = "";
	public String county = "";
	public String roomName = "";
	public String province = "";
	public String cellName = "";
	public String houseId = "";
	public String villageName = "";
	public String partitionName = "";
	public String city = "";
	public String auditStatus = "";
	public String isDefault = "";
	public String typeName = "";
	public String userType = "";
	public String roomId = "";
	public List<CodeBean> house = new ArrayList<CodeBean>();

}
