/*
 * Serializable holder for a shop id, name and type id as public Strings.
 */
package com.torleren.platform.housekeeping.common.bean;

import java.io.Serializable;

public class ShopBean implements Serializable{

	public String shop_id;
	public String name;
	public String type_id;
}
