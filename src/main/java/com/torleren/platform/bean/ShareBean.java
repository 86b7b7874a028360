/*
 * Plain holder for share content: url, description, title and logo strings.
 */
package com.torleren.platform.bean;

public class ShareBean {

	public String url;
	public String describe;
	public String title;
	public String logo;

}
