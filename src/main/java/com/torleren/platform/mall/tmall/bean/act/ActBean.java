/*
 * String record for one activity: its id, image, name and type.
 */
package com.torleren.platform.mall.tmall.bean.act;

public class ActBean {
	public String actId;
	public String actImg;
	public String actName;
	public String actType;
}
