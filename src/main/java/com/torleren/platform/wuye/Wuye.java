/*
 * Plain data holder with an id, time, title and content, all strings with getters and setters and
 * no checks.
 */
package com.torleren.platform.wuye;

/**
 * 物业通知列表的一条：标题、发布时间、内容。
 */
public class Wuye {
	private String id;
	private String time;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
