/*
 * Plain holder for one maintenance guide entry; MaintainGuideAdapter shows its title, content and
 * imgurl.
 */
package com.torleren.platform.carmaintain.bean;

/**
 * 返回的保养指南图片类型，1为图片;2 为文字
 *
 */
public class MaintainGuide {
	
	public String id;
	public String title;
	public String content;
	public String imgurl;
	public String createtime;
	public String type;
	
}
