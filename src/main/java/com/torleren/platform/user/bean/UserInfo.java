/*
 * Serializable user record with id, mobile, user_type, headimg_url and userName, all strings.
 */
package com.torleren.platform.user.bean;

import java.io.Serializable;

public class UserInfo implements Serializable{
	public String id;
	public String mobile;
	public String user_type;
	public String headimg_url;
	public String userName;
}
