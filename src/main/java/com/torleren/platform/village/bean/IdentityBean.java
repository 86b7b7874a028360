/*
 * Carries one person's identity verification data as plain strings; it is Serializable, so it can
 * be written with Java serialization.
 */
package com.torleren.platform.village.bean;

import java.io.Serializable;

/**
 *认证信息
 */
public class IdentityBean implements Serializable {
	public String id;
	public String realName;
	public String idcardno;
	public String address;
	public String mobile;
	public String idcard_img;
	public String audit_status;
	public String lease_starttime;
	public String lease_endtime;
	public String idcard_front_img;
	public String idcard_back_img;
}
