/*
 * Simple record with a title, desc text and img string.
 */
package com.torleren.platform.mall.tmall.bean.tmall;

public class SubjectBean {
	public String desc;
	public String title;
	public String img;
}
