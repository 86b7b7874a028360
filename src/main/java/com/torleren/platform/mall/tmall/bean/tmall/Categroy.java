/*
 * Serializable category record holding categroyId and categroyName as strings.
 */
package com.torleren.platform.mall.tmall.bean.tmall;

import java.io.Serializable;

public class Categroy implements Serializable {
	public String categroyId;
	public String categroyName;

}
