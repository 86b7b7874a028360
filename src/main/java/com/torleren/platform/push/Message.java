package com.torleren.platform.push;

/**
 * One system message: its text and the time it was sent (ctime).
 */
public class Message {
	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
