/*
 * Plain holder for an engine displacement entry: id, volume text and typeup string.
 */
package com.torleren.platform.carmaintain.bean;

/**
 *排量
 */
public class Displacement {
	public String id;
	public String volume;
	public String typeup;
}
