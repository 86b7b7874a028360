/*
 * Holds a single public title string and has no logic.
 */
package com.torleren.platform.user.bean;

public class AssueList {
	  public String title;
}
