package com.torleren.platform.tab.fragment.bean;

/**
 * 主页的公告实体
 */
public class MsgBean {
	
	/**消息id*/
	public String id;
	/**标题*/
	public String title;
	/**消息类型（1：社区公告 ；2：社区消息；3：生活广告）*/
	public String type;
}
