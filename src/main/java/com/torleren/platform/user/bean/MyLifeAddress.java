/*
 * Address record split into province, city, county, village, partition, building, cell and
 * doorplate parts, plus ids, a member count and an audit status, all as strings; isdefault marks
 * the main address.
 */
package com.torleren.platform.user.bean;

public class MyLifeAddress {
	
	public String province;            //省
	public String city;                //城市
	public String county;              //区县
	public String village;             //小区
	public String partition;           //分区
	public String building;            //楼栋
	public String cell;                //单元
	public String doorplate;           //门牌
	public String isdefault;          //是否是主要地址
	
	
	public String villageId;
	public String doorplateId;
	public String houseId;
	public String typename;
	public String roomUserNum;
	public String auditstatus;
}
