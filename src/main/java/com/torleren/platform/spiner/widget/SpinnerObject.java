/*
 * Spinner entry with string fields; toString returns data, so any view that prints the item shows
 * that field.
 */
package com.torleren.platform.spiner.widget;

public class SpinnerObject{
	public String data = "";
	public String code = "";
	public String serviceType = "";
	public String isFree;


	@Override
	public String toString() {
		return data;
	}

	
}
