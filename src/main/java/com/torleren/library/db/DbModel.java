package com.torleren.library.db;

import java.util.HashMap;

/**
 * One row of a free SQL query (DatabaseHelper.findDbModelBySQL): column name to value.
 */
public class DbModel {
	private HashMap<String, Object> dataMap;

	public DbModel(HashMap<String, Object> dataMap) {
		this.dataMap = dataMap;
	}
}
