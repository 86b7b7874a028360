/*
 * Maps order-status code strings to constants. getModuleType returns the constant whose code
 * equals name, or INVALIDTYPE when none does, as with null.
 */
package com.torleren.platform.housekeeping.common.bean;

public enum OrderType {
	/**
	 * os01：待付款
	 * os02：已付款
	 * os03：约定阿姨
	 * os04：已面试、已点餐
	 * os05：已签约
	 * os06：已完成、已点评
	 * os07：取消、退费
	 */
	UNPAID("os01"),
	PAID("os02"),
	APPOINT("os03"),
	APPOINTED("os04"),
	SIGNEDCONTRACT("os05"),
	FINISHED("os06"),
	CANCELED("os07"),
	INVALIDTYPE("");

	public String typeName;

	OrderType(String typeName) {
		this.typeName = typeName;
	}

	public static OrderType getModuleType(String name) {
		OrderType moduleType = INVALIDTYPE;
		// The scan does not stop at a match, but the codes are distinct, so the result is the
		// same.
		for (OrderType item : OrderType.values()) {
			if (item.typeName.equals(name)) {
				moduleType = item;
			}
		}
		return moduleType;
	}
};
