// Stand-in for the afinal library's db.sqlite.DbModel: one row of a free SQL query, column name to value.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {
	private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public void set(String column, Object value) {
		dataMap.put(column, value);
	}

	public HashMap<String, Object> getDataMap() {
		return dataMap;
	}
}
