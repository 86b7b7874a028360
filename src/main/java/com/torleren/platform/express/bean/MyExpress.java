/*
 * Plain holder for one parcel row. Every field is a String with a matching getter and setter, so
 * status and type codes are compared as text, for example "os01".equals(getStatus()), and nothing
 * here checks their values.
 */
package com.torleren.platform.express.bean;

/**
 * 我的代收快递的一条。Status 为 os01（待收货）/ os06（已完成），Type 为 1（已付）/ 2（到付）。
 */
public class MyExpress {
	private String id;
	private String company;
	private String time;
	private String name;
	private String companyTel;
	private String mytel;
	private String status;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public void setCompanyTel(String companyTel) {
		this.companyTel = companyTel;
	}

	public String getMytel() {
		return mytel;
	}

	public void setMytel(String mytel) {
		this.mytel = mytel;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
