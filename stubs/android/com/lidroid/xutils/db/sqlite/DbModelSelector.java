// Stand-in for xUtils 2's DbModelSelector, written for this project: chosen columns of an entity's table, read as DbModels.
package com.lidroid.xutils.db.sqlite;

/**
 * This stub has no where, groupBy or having; xUtils 2's DbModelSelector has them.
 */
public class DbModelSelector {
	private final Selector selector;
	private String columns = "*";

	private DbModelSelector(Class<?> entityType) {
		selector = Selector.from(entityType);
	}

	public static DbModelSelector from(Class<?> entityType) {
		return new DbModelSelector(entityType);
	}

	public DbModelSelector select(String... columnExpressions) {
		columns = android.text.TextUtils.join(", ", columnExpressions);
		return this;
	}

	public Class<?> getEntityType() {
		return selector.getEntityType();
	}

	public SqlInfo toSqlInfo() {
		return selector.toSqlInfo(columns);
	}
}
