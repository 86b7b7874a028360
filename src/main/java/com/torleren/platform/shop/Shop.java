/*
 * Holds one shop's id, name, phone, distance and time as plain strings behind getters and setters,
 * with no parsing or checks.
 */
package com.torleren.platform.shop;

/**
 * 超市外卖的一家店。
 */
public class Shop {
	private String id;
	private String name;
	private String tel;
	/**
	 * Distance and time stay text, so any unit or format is whatever the setter was given.
	 */
	private String distance;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
