/*
 * A plain data holder for one enrollment record. It keeps id, name, tel, addr and time as strings
 * behind getter and setter pairs and checks none of them. Newhouse reuses these fields by
 * extending it.
 */
package com.torleren.platform.newclass;

/**
 * 我的学堂报名的一条。
 */
public class MyClass {
	private String id;
	private String name;
	private String tel;
	private String addr;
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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
