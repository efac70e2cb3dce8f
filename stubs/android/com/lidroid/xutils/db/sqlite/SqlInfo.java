// Stand-in for xUtils 2's SqlInfo, written for this project: a statement and the values bound to its '?'s.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}

	public String[] getBindArgsAsStrings() {
		String[] args = new String[bindArgs.length];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(bindArgs[i]);
		}
		return args;
	}
}
