/*
 * Community record with name, address, coordinates and region fields; lng and lat are strings and
 * need parsing for numeric use.
 */
package com.torleren.platform.user.bean;

public class Myvillage {
	
	public String address;	//详细地址
	public String name;		//小区名称
	public String id;	//小区id
	public String lng;	//经度
	public String lat;	//纬度
	public String province;
	public String jsort;
	public String city;
	public String county;
	public String district; //片区
	public String serviceType;
	public String serviceType2;

}
