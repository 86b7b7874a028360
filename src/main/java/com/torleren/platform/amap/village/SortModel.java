package com.torleren.platform.amap.village;

/**
 * One entry of a letter-indexed list: its name, its index letter ("A".."Z" or "#") and the id
 * the server gave with it.
 */
public class SortModel {
	private String name;
	private String sortLetters;
	private String idString;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getIdString() {
		return idString;
	}

	public void setIdString(String idString) {
		this.idString = idString;
	}
}
