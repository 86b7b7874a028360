/*
 * Pairs a QR code image URL with its recommend id, both as strings.
 */
package com.torleren.platform.user.bean;

public class Code {
	 public String url; //二维码码图url
	 public String recommendId; //推荐id
}
