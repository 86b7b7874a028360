/*
 * Project record whose typeCode is static, so one value is shared by every instance.
 */
package com.torleren.platform.user.bean;

public class ProjectClass {
	public String id;
	public String name;	//项目名称
	public String url;	//项目名称图片url
	public String description;
	public String typeName;	//服务项目名称
	public static String typeCode;	//服务项目种类
}
