package com.torleren.platform.ad;

/**
 * One home banner from getAdList. type "1" opens link_url as a web page, type "2" opens the
 * service screen named by classes; pic is the full image URL.
 */
public class AdBean {
	public String id;
	public String type;
	public String name;
	public String pic;
	public String link_url;
	public String classes;
	public String text;
	public String status;
	public String start_time;
	public String end_time;
	public String order;
	public String vid;

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
}
