/*
 * Adds a status string to the enrollment fields inherited from MyClass. The value is stored as
 * given, unchecked.
 */
package com.torleren.platform.newhouse;

import com.torleren.platform.newclass.MyClass;

/**
 * 我的预约的一条：与学堂报名同样的字段，加上 Status 0（预约）/ 1（受理中）/ 2（已完成）。
 */
public class Newhouse extends MyClass {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
