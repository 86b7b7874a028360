/*
 * Serializable holder for one ad entry, with picture, link, text, type, status, sort key and start
 * and end times, mostly as strings.
 */
package com.torleren.platform.mall.tmall.bean;

import java.io.Serializable;

public class MallAdItemBean implements Serializable{

	/**
	 * Pinned so Java serialization does not derive a new ID when the class is edited.
	 */
	private static final long serialVersionUID = 3626311791982037750L;
	public int picid;
	public String sort;
	public String vid;
	public String type;
	public String status;
	public String text;
	public String classes;
	public String link_url;
	public String id;
	public String name;
	public String end_time;
	public String pic;
	public String start_time;
	
}
