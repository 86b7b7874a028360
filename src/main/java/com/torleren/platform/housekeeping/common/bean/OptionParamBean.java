/*
 * A mutable key/value string pair with no behaviour or checks.
 */
package com.torleren.platform.housekeeping.common.bean;

public class OptionParamBean {
	public String key;
	public String value;
}
