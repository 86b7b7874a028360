/*
 * A single-field holder whose id is set and read through plain accessors, with no checks.
 */
package com.torleren.platform.newclass;

/**
 * 学堂课程信息页的一条，只用 id 拼详情页地址。
 */
public class FourClass {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
