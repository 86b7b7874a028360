/*
 * Serializable record of one service entry: name, code, type, description and two icon paths, all
 * public strings.
 */
package com.torleren.platform.bean;

import java.io.Serializable;

public class VillageBean implements Serializable{
	public String serviceName;
	public String serviceCode;
	public String serviceType;
	public String ico;
	public String smlIco;
	public String serviceDesc;
}
