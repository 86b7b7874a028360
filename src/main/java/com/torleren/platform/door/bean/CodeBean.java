/*
 * Plain data holder pairing a QR code string with its begin and end time strings.
 */
package com.torleren.platform.door.bean;

/**
 * 一次性一天一个月 数据 实体类
 * 
 */
public class CodeBean {

	public String qrcode;
	public String beginTime;
	public String endTime;

}
