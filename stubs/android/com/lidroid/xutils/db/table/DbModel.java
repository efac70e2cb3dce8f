// Stand-in for xUtils 2's DbModel, written for this project: one result row, column name to text.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

/**
 * This stub reads values only with getString; xUtils 2's DbModel also has typed getters such as
 * getInt and getLong.
 */
public class DbModel {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public void add(String columnName, String value) {
		values.put(columnName, value);
	}

	public String getString(String columnName) {
		return values.get(columnName);
	}
}
