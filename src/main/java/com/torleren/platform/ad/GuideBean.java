/*
 * Plain holder for one guide entry: image resource id, description and title.
 */
package com.torleren.platform.ad;

public class GuideBean {
	public int resId;
	public String desc;
	public String title;
	
}
