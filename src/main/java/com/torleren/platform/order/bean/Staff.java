/*
 * A plain data holder for one service worker's record. Every field is a string with a getter and
 * setter and no validation, so nothing here parses dates or numbers or checks that fields agree.
 */
package com.torleren.platform.order.bean;

/**
 * 上门服务人员。
 */
public class Staff {
	private String id;
	private String realName;
	private String villageId;
	private String brithTime;
	private String cardNo;
	private String mobile;
	/**
	 * age is stored apart from brithTime and is not derived from it.
	 */
	private String age;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getVillageId() {
		return villageId;
	}

	public void setVillageId(String villageId) {
		this.villageId = villageId;
	}

	public String getBrithTime() {
		return brithTime;
	}

	public void setBrithTime(String brithTime) {
		this.brithTime = brithTime;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
}
