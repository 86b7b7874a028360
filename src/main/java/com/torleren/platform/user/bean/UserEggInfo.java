/*
 * Holds the gift recipient's real name, building, unit and room numbers and a village field as
 * strings with getters and setters; address can be written, but no getter is declared.
 */
package com.torleren.platform.user.bean;

/**
 * 领取礼品(彩蛋)时的用户信息. VillageId holds the village name the server returns.
 */
public class UserEggInfo {
	private String address;
	private String realName;
	/**
	 * Building, unit and room numbers stay text, so leading zeros or letters are kept exactly as
	 * given.
	 */
	private String houseNum;
	private String unitNum;
	private String roomNum;
	private String villageId;

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getHouseNum() {
		return houseNum;
	}

	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}

	public String getUnitNum() {
		return unitNum;
	}

	public void setUnitNum(String unitNum) {
		this.unitNum = unitNum;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

	public String getVillageId() {
		return villageId;
	}

	public void setVillageId(String villageId) {
		this.villageId = villageId;
	}
}
