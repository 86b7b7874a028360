/*
 * Carries the verification reply as strings, one field per reply key spelled as the key is, such
 * as house_num and village_id, filled through the setters. status holds its code as text, so
 * callers compare it with "0", "1" or "2".
 */
package com.torleren.platform.identify.bean;

/**
 * 业主认证信息 (IDENTIFYGETINFO reply). status: "0" 审核中, "1" 通过, "2" 未通过.
 */
public class IdentifyInfo {
	private String createtime;
	private String house_num;
	private String id;
	private String mobile;
	private String pass;
	private String room_num;
	private String status;
	private String type;
	private String unit_num;
	private String username;
	private String village_id;

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getHouse_num() {
		return house_num;
	}

	public void setHouse_num(String house_num) {
		this.house_num = house_num;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getRoom_num() {
		return room_num;
	}

	public void setRoom_num(String room_num) {
		this.room_num = room_num;
	}

	/**
	 * null when no status was set, which is not the same as "0".
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnit_num() {
		return unit_num;
	}

	public void setUnit_num(String unit_num) {
		this.unit_num = unit_num;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVillage_id() {
		return village_id;
	}

	public void setVillage_id(String village_id) {
		this.village_id = village_id;
	}
}
