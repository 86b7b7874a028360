/*
 * Serializable holder for one module entry: name, id, seq, type, icon and code, all as public
 * Strings.
 */
package com.torleren.platform.housekeeping.common.bean;

import java.io.Serializable;

public class ModuleBean implements Serializable{
	public String name;
	public String id;
	public String seq;
	public String type;
	public String creat_time;
	public String icon;
	public String code;
}
