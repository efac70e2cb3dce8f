// Stand-in for xUtils 2's DbUtils, written for this project: entity storage on android.database.sqlite. Tables come
// from the entity classes (see TableInfo) and are created when first used; values are always bound, never written
// into the SQL. Every failure is thrown as DbException.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	/** One instance per database file, as several openers of one file would lock each other out. */
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context, String dbDir, String dbName) {
		File file = new File(dbDir, dbName);
		// Instances are kept per absolute path; xUtils 2 keys its cache by database name alone, so
		// there two folders holding one file name share an instance.
		DbUtils dbUtils = INSTANCES.get(file.getAbsolutePath());
		if (dbUtils == null) {
			file.getParentFile().mkdirs();
			dbUtils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
			INSTANCES.put(file.getAbsolutePath(), dbUtils);
		}
		return dbUtils;
	}

	private interface EntityOp {
		void run(Object entity) throws DbException;
	}

	// ------------------------------------------------------------------ writes

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		table(entityType);
	}

	public void dropTable(Class<?> entityType) throws DbException {
		execNonQuery("DROP TABLE IF EXISTS \"" + TableInfo.get(entityType).name + "\"");
	}

	public void save(Object entity) throws DbException {
		insert(entity, "INSERT");
	}

	/** Saves the entity and, for an auto-increment id, sets the new row's id on it. */
	public boolean saveBindingId(Object entity) throws DbException {
		long rowId = insert(entity, "INSERT");
		TableInfo table = TableInfo.get(entity.getClass());
		if (table.autoIncrement) {
			if (rowId == -1) return false;
			try {
				table.setAutoIncrementId(entity, rowId);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}
		return true;
	}

	public void replace(Object entity) throws DbException {
		insert(entity, "REPLACE");
	}

	/** An auto-increment id of 0 or null saves a new row, any other id updates its row; other ids replace. */
	public void saveOrUpdate(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		if (!table.autoIncrement) {
			replace(entity);
		} else if (idValue(table, entity) == null) {
			saveBindingId(entity);
		} else {
			update(entity);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		inTransaction(entities, new EntityOp() {
			public void run(Object entity) throws DbException {
				save(entity);
			}
		});
	}

	public void saveBindingIdAll(List<?> entities) throws DbException {
		inTransaction(entities, new EntityOp() {
			public void run(Object entity) throws DbException {
				saveBindingId(entity);
			}
		});
	}

	public void replaceAll(List<?> entities) throws DbException {
		inTransaction(entities, new EntityOp() {
			public void run(Object entity) throws DbException {
				replace(entity);
			}
		});
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		inTransaction(entities, new EntityOp() {
			public void run(Object entity) throws DbException {
				saveOrUpdate(entity);
			}
		});
	}

	/** Writes the named columns (all but the id when none are named) to the entity's row. */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		update(entity, null, updateColumnNames);
	}

	/** Writes the named columns (all but the id when none are named) to every row whereBuilder matches. */
	public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
		TableInfo table = table(entity.getClass());
		List<String> columns = updateColumnNames.length > 0 ? Arrays.asList(updateColumnNames)
				: new ArrayList<String>(table.fields.keySet());
		StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
		List<Object> args = new ArrayList<Object>();
		try {
			for (String column : columns) {
				Field field = table.fields.get(column);
				if (field == table.id) continue;
				sql.append(args.isEmpty() ? "\"" : ", \"").append(column).append("\" = ?");
				args.add(table.getValue(entity, field));
			}
			if (whereBuilder == null) {
				// A null id is bound as NULL, which matches no row, so nothing changes and no
				// error is raised; xUtils 2 throws DbException for a null id instead.
				sql.append(" WHERE \"").append(table.idColumn).append("\" = ?");
				args.add(table.getValue(entity, table.id));
			} else {
				sql.append(" WHERE ").append(whereBuilder.getSql());
				args.addAll(whereBuilder.getArgs());
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		exec(sql.toString(), args.toArray(), false);
	}

	public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
		updateAll(entities, null, updateColumnNames);
	}

	public void updateAll(List<?> entities, final WhereBuilder whereBuilder, final String... updateColumnNames)
			throws DbException {
		inTransaction(entities, new EntityOp() {
			public void run(Object entity) throws DbException {
				update(entity, whereBuilder, updateColumnNames);
			}
		});
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		TableInfo table = table(entityType);
		// A null idValue likewise deletes nothing without error, where xUtils 2 throws
		// DbException.
		exec("DELETE FROM \"" + table.name + "\" WHERE \"" + table.idColumn + "\" = ?",
				new Object[] { TableInfo.toDb(idValue) }, false);
	}

	public void delete(Object entity) throws DbException {
		try {
			deleteById(entity.getClass(), TableInfo.get(entity.getClass()).id.get(entity));
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		String sql = "DELETE FROM \"" + table(entityType).name + "\"";
		if (whereBuilder == null) {
			exec(sql, new Object[0], false);
		} else {
			exec(sql + " WHERE " + whereBuilder.getSql(), whereBuilder.getArgs().toArray(), false);
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		inTransaction(entities, new EntityOp() {
			public void run(Object entity) throws DbException {
				delete(entity);
			}
		});
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	// ------------------------------------------------------------------ reads

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		// Like every read and delete here, this creates a missing table first; xUtils 2 instead
		// checks that the table exists and returns null, an empty list or nothing without creating
		// it.
		TableInfo table = table(entityType);
		List<T> list = query(entityType, new SqlInfo("SELECT * FROM \"" + table.name + "\" WHERE \""
				+ table.idColumn + "\" = ? LIMIT 1", TableInfo.toDb(idValue)));
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query((Class<T>) selector.getEntityType(), selector.limit(1).toSqlInfo("*"));
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.getEntityType(), selector.toSqlInfo("*"));
	}

	public long count(Class<?> entityType) throws DbException {
		return count(Selector.from(entityType));
	}

	public long count(Selector selector) throws DbException {
		table(selector.getEntityType());
		return Long.parseLong(dbModels(selector.toSqlInfo("COUNT(*) AS count")).get(0).getString("count"));
	}

	public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
		List<DbModel> list = dbModels(sqlInfo);
		return list.isEmpty() ? null : list.get(0);
	}

	public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
		table(selector.getEntityType());
		return findDbModelFirst(selector.toSqlInfo());
	}

	public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
		return dbModels(sqlInfo);
	}

	public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
		table(selector.getEntityType());
		return dbModels(selector.toSqlInfo());
	}

	// ------------------------------------------------------------------ plain SQL

	public void execNonQuery(String sql) throws DbException {
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The caller closes the cursor. */
	public Cursor execQuery(String sql) throws DbException {
		try {
			return db.rawQuery(sql, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	// ------------------------------------------------------------------ helpers

	private TableInfo table(Class<?> entityType) throws DbException {
		try {
			TableInfo table = TableInfo.get(entityType);
			db.execSQL(table.createTableSql());
			return table;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static Object idValue(TableInfo table, Object entity) throws DbException {
		try {
			return table.getIdValue(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** INSERT or REPLACE of every column; an auto-increment id still 0 is left to SQLite. Returns the row id. */
	private long insert(Object entity, String verb) throws DbException {
		TableInfo table = table(entity.getClass());
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		try {
			for (Map.Entry<String, Field> entry : table.fields.entrySet()) {
				Object value = entry.getValue() == table.id ? table.getIdValue(entity)
						: table.getValue(entity, entry.getValue());
				// An auto-increment id that is set is written too; xUtils 2 always leaves an
				// auto-increment id out of INSERT and REPLACE, so a save there adds a new row
				// whatever id the entity holds.
				if (entry.getValue() == table.id && value == null) continue;
				columns.append(args.isEmpty() ? "\"" : ", \"").append(entry.getKey()).append('"');
				marks.append(args.isEmpty() ? "?" : ", ?");
				args.add(value);
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		return exec(verb + " INTO \"" + table.name + "\" (" + columns + ") VALUES (" + marks + ")", args.toArray(), true);
	}

	/** Runs one statement with bound values; returns the new row id (insert) or the number of rows changed. */
	private long exec(String sql, Object[] args, boolean insert) throws DbException {
		SQLiteStatement statement = null;
		try {
			statement = db.compileStatement(sql);
			for (int i = 0; i < args.length; i++) {
				DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
			}
			return insert ? statement.executeInsert() : statement.executeUpdateDelete();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (statement != null) statement.close();
		}
	}

	private void inTransaction(List<?> entities, EntityOp op) throws DbException {
		// A real transaction is always opened here; xUtils 2 opens one only after
		// configAllowTransaction(true) and otherwise just takes its write lock.
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				op.run(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private <T> List<T> query(Class<T> entityType, SqlInfo sqlInfo) throws DbException {
		TableInfo table = table(entityType);
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
			while (cursor.moveToNext()) {
				list.add(table.fromCursor(cursor, entityType));
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}

	private List<DbModel> dbModels(SqlInfo sqlInfo) throws DbException {
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrings());
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					model.add(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(model);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}
}
