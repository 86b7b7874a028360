/*
 * Holds one version record as public fields that are read and written directly, with no checks or
 * behaviour.
 */
package com.torleren.platform.version.view;

public class Version {
	   public String id;
	   public String version_num;
	   public int version_code;
	   public String version_url;
	   public String update_version_info;
	   public String isRequire;
	   public String state;
	   public String type;
	   public String publish_date;
}
