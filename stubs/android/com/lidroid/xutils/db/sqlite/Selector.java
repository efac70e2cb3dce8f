// Stand-in for xUtils 2's Selector, written for this project: a SELECT over an entity's table.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy;
	private int limit = -1;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		where.and(columnName, op, value);
		return this;
	}

	public Selector or(String columnName, String op, Object value) {
		where.or(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		// Each call replaces the ordering here, while xUtils 2 keeps a list and adds each call as
		// a further sort key.
		orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : "");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The statement selecting the given columns (e.g. "*") with this selector's conditions. */
	public SqlInfo toSqlInfo(String columns) {
		StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM \"")
				.append(TableInfo.get(entityType).name).append('"');
		if (where != null) sql.append(" WHERE ").append(where.getSql());
		if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
		// A limit of 0 still emits LIMIT 0 here and matches no rows; xUtils 2 adds LIMIT only for
		// a positive limit.
		if (limit >= 0) sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
		return new SqlInfo(sql.toString(), where == null ? new Object[0] : where.getArgs().toArray());
	}
}
