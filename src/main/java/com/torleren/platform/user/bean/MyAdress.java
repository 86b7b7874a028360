package com.torleren.platform.user.bean;

import java.io.Serializable;

/**
 * 收货地址. Serializable because ConfirmDetailBean carries it. sex: "0" 女, "1" 男; flag "1" marks
 * the default address.
 */
public class MyAdress implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String mobile;
	public String address;
	public String sex;
	public String flag;
}
