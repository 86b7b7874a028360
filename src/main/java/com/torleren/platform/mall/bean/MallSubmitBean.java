/*
 * Holds a type, a money amount and a count as Strings.
 */
package com.torleren.platform.mall.bean;

public class MallSubmitBean {

	public String type;
	public String money;
	public String count;

}
