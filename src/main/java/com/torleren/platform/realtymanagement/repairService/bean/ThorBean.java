/*
 * Profile that RepairEvaluateListActivity reads from an intent extra to fill its header, which it
 * can do because the class is Serializable. star_num sets the rating bar.
 */
package com.torleren.platform.realtymanagement.repairService.bean;

import java.io.Serializable;

public class ThorBean implements Serializable{
	public String id;
	public String realName;
	public String headPic;
	public String mobile;
	public String serviceType;
	public int star_num;
	public String age;
	public String commentCount;
	public String brithTime;
	public String province;

}
