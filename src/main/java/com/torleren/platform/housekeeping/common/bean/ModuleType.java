/*
 * Maps service-module code strings to constants. getModuleType scans every value and returns the
 * match, or INVALIDTYPE for an unknown code.
 */
package com.torleren.platform.housekeeping.common.bean;

public enum ModuleType {
	/**
	 * st01：临时清洁
	 * st02：周期清洁
	 * st03：小时工
	 * st04：养老护理
	 * st05：育儿护理
	 * st06：月嫂
	 * st07：家政服务
	 * st08：保姆
	 */
	TEMPCLEAN("st01"),
	NCLEAN("st02"),
	HOURWORKER("st03"),
	OLD("st04"),
	CHILDREN("st05"),
	MONTHCHILDREN("st06"),
	HOMESERVICE("st07"),
	PROTECTWORKER("st08"),
	INVALIDTYPE("");

	public String typeName;

	ModuleType(String typeName) {
		this.typeName = typeName;
	}

	public static ModuleType getModuleType(String name) {
		ModuleType moduleType = INVALIDTYPE;
		for (ModuleType item : ModuleType.values()) {
			// A null name equals no code, so it yields INVALIDTYPE. The codes are distinct, so at
			// most one item matches.
			if (item.typeName.equals(name)) {
				moduleType = item;
			}
		}
		return moduleType;
	}
};
