// Helper of the xUtils 2 stand-in (DbUtils), written for this project: maps an entity class to its table by
// reflection. Columns are the non-static, non-transient fields of supported types, superclasses included.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
	/**
	 * Fields of any other type, such as short or byte[], are skipped as columns here, though
	 * xUtils 2 stores those types too.
	 */
	private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
			long.class, Long.class, double.class, Double.class, float.class, Float.class, boolean.class,
			Boolean.class, Date.class);
	private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

	public final String name;
	public final String idColumn;
	public final Field id;
	/** int/long id: inserted without a value when it is 0 or null, and given the new row id. */
	public final boolean autoIncrement;
	/** Column name to field, the id included. */
	public final Map<String, Field> fields = new LinkedHashMap<String, Field>();

	public static synchronized TableInfo get(Class<?> entityType) {
		TableInfo table = CACHE.get(entityType);
		if (table == null) {
			table = new TableInfo(entityType);
			CACHE.put(entityType, table);
		}
		return table;
	}

	private TableInfo(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		name = table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
		String idName = null;
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || !TYPES.contains(field.getType())) {
					continue;
				}
				Id idAnnotation = field.getAnnotation(Id.class);
				Column column = field.getAnnotation(Column.class);
				String columnName = field.getName();
				if (idAnnotation != null && idAnnotation.column().length() > 0) {
					columnName = idAnnotation.column();
				} else if (column != null && column.column().length() > 0) {
					columnName = column.column();
				}
				if (fields.containsKey(columnName)) continue;
				field.setAccessible(true);
				fields.put(columnName, field);
				if (idAnnotation != null) idName = columnName;
			}
		}
		if (idName == null) idName = fields.containsKey("id") ? "id" : "_id";
		idColumn = idName;
		id = fields.get(idName);
		if (id == null) throw new IllegalArgumentException(entityType.getName() + " has no id field");
		Class<?> type = id.getType();
		autoIncrement = type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	public String createTableSql() {
		StringBuilder sql = new StringBuilder();
		for (Map.Entry<String, Field> entry : fields.entrySet()) {
			sql.append(sql.length() == 0 ? "" : ", ").append('"').append(entry.getKey()).append("\" ")
					.append(sqlType(entry.getValue().getType()));
			if (entry.getValue() == id) sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
		}
		return "CREATE TABLE IF NOT EXISTS \"" + name + "\" (" + sql + ")";
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) return "TEXT";
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
		return "INTEGER";
	}

	/** The field's value as stored: a Date as its milliseconds, a boolean as 1 or 0. */
	public Object getValue(Object entity, Field field) throws IllegalAccessException {
		return toDb(field.get(entity));
	}

	/** The id's value, or null when an auto-increment id is still 0. */
	public Object getIdValue(Object entity) throws IllegalAccessException {
		Object value = id.get(entity);
		return autoIncrement && value != null && ((Number) value).longValue() == 0 ? null : value;
	}

	public void setAutoIncrementId(Object entity, long rowId) throws IllegalAccessException {
		Class<?> type = id.getType();
		id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
	}

	public static Object toDb(Object value) {
		if (value instanceof Date) return ((Date) value).getTime();
		if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
		return value;
	}

	/** A new entity filled from the cursor's current row; columns the cursor lacks keep their defaults. */
	public <T> T fromCursor(Cursor cursor, Class<T> entityType) throws Exception {
		Constructor<T> constructor = entityType.getDeclaredConstructor();
		constructor.setAccessible(true);
		T entity = constructor.newInstance();
		for (Map.Entry<String, Field> entry : fields.entrySet()) {
			int index = cursor.getColumnIndex(entry.getKey());
			if (index < 0) continue;
			Field field = entry.getValue();
			Class<?> type = field.getType();
			if (cursor.isNull(index)) {
				if (!type.isPrimitive()) field.set(entity, null);
			} else if (type == String.class) {
				field.set(entity, cursor.getString(index));
			} else if (type == int.class || type == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else if (type == float.class || type == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(entity, cursor.getInt(index) == 1);
			} else {
				field.set(entity, new Date(cursor.getLong(index)));
			}
		}
		return entity;
	}
}
