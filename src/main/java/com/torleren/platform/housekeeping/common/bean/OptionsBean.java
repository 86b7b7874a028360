/*
 * Serializable option group made of a name, a catId and a list of items, each with a checked flag.
 */
package com.torleren.platform.housekeeping.common.bean;

import java.io.Serializable;
import java.util.List;

public class OptionsBean implements Serializable {

	public String name;
	public String catId;
	public List<OptionItemBean> val;

	/**
	 * This is a non-static inner class, so each item keeps a reference to its OptionsBean, and
	 * serializing an item also writes that group.
	 */
	public class OptionItemBean implements Serializable {
		public String code;
		public String name;
		public String catId;
		public boolean isChecked = false;
	}
}
