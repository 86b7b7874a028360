package com.torleren.platform.user.bean;

import java.io.Serializable;

/**
 * Has the same fields as MyMsg.
 */
public class MyActivity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//活动id(跳转用)    id
	//标题    title
	//内容    content
	//图片URL    pic_url
	//发布时间    create_time
	public String id;
	public String title;
	public String content;
	public String pic_url;
	public String create_time;
	
	public String push_way_type;
	public String head_url;
	public String accept_type;
}
