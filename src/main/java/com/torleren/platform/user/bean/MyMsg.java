package com.torleren.platform.user.bean;

import java.io.Serializable;

/**
 * The serialVersionUID is fixed at 1 for serialized instances.
 */
public class MyMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String id; //    消息id
	public String title;//    标题    title
	public String content;//    内容    content
	public String pic_url;//    图片链接    pic_url
	public String create_time;//    发布时间    create_time
	public String push_way_type;
	public String head_url;
	public String accept_type;
}
