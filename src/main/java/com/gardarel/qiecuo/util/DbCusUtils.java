/*
 * Opens an xUtils SQLite database in the app cache directory and wraps its calls so that no
 * database error reaches the caller. A logged-in user gets a database named after their id, first
 * created by copying the guest file, while a guest uses the guest file itself. getInstance keeps
 * one instance and rebuilds it whenever the logged-in user or the login state no longer matches
 * it. Because the DbUtils handle is static, each rebuild also redirects every existing instance
 * and the static findById. Each wrapper catches any exception, prints and logs it, and returns
 * null, false or 0.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;
import android.database.Cursor;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.FileUtils;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.model.CityArea;
import com.gardarel.qiecuo.model.Message;
import com.gardarel.qiecuo.model.MsgFeed;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.List;

public class DbCusUtils {
    /**
     * Shared instance managed by getInstance; it is replaced whenever the user or the login state
     * changes.
     */
    public static DbCusUtils instance;
    public static DbUtils mDbUtils;
    /**
     * Name of the file last opened: DB_NAME_PX alone for a guest, or DB_NAME_PX plus the user id
     * otherwise.
     */
    public static String dbName = "";
    /**
     * Also the file name of the guest database, which serves as the template for each per-user
     * copy.
     */
    public static final String DB_NAME_PX = "QieCuo_";
    /**
     * Holds INSTANCE_QIECUO for a guest database or INSTANCE_QIECUO_ID for a per-user one;
     * getInstance compares it with the current login state.
     */
    public int status;
    /**
     * getInstance tags each new instance right after construction, since the constructor itself
     * leaves status at 0.
     */
    public static final int INSTANCE_QIECUO = 1;
    public static final int INSTANCE_QIECUO_ID = 2;

    public DbCusUtils(Context context) {
        try {
            // Both the guest template and the per-user files live in the cache directory.
            String dbPath = context.getCacheDir().getAbsolutePath();
            LogUtils.s("dbPath------------------------------------------------------------------------------------>" + dbPath);
            // This NotNull check on the stored user decides between the per-user and the guest
            // database, and the same check drives getInstance.
            if (NotNull.isNotNull(UserUtils.getUser(context))) {
                // Example: user id 42 gives the file QieCuo_42.
                dbName = DB_NAME_PX +UserUtils.getUser(context).getId();
                File dbFile = new File(dbPath + File.separator + dbName);
                LogUtils.s("dbFile.exists()------------------------------------------------------------------------------------>" + dbFile.exists());
                // The guest database is copied in only on first use of a user's file, so a new
                // user starts from its contents; an existing file is kept as it is.
                if (!dbFile.exists()) {
                    boolean isCppy = FileUtils.copyFileSingle(dbPath + File.separator+DB_NAME_PX, dbPath + File.separator + dbName);
                    LogUtils.s("isCppy------------------------------------------------------------------------------------>" + isCppy);
                    // The userid cache entry that getInstance compares against is written only
                    // here, when a user's file is first created.
                    ACache.get(context).put("userid",UserUtils.getUser(context).getId());
                }
            } else {
                dbName = DB_NAME_PX;
            }
            // Opens the chosen file; createTableIfNotExist leaves existing tables and their rows
            // untouched.
            mDbUtils = DbUtils.create(context, dbPath, dbName);
            mDbUtils.createTableIfNotExist(CityArea.class);
            mDbUtils.createTableIfNotExist(Message.class);
            mDbUtils.createTableIfNotExist(MsgFeed.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized so that concurrent callers, such as the background thread in DbQcUtils, do not
     * build two instances at once.
     */
    public static synchronized DbCusUtils getInstance(Context context) {
        if (NotNull.isNotNull(UserUtils.getUser(context))) {
            String uerId = UserUtils.getUser(context).getId();
            String userIdCache = ACache.get(context).getAsString("userid");

            // A user id that differs from the cached one, or a missing cache entry, forces a fresh
            // instance even when the current one already has INSTANCE_QIECUO_ID. Example: the
            // cache holds 5 and user 7 is logged in, so QieCuo_7 is opened.
            if (!uerId.equals(userIdCache)) {
                instance = new DbCusUtils(context);
                instance.setStatus(DbCusUtils.INSTANCE_QIECUO_ID);
                return instance;
            }
        }
        if (instance == null) {
            instance = new DbCusUtils(context);
            if (NotNull.isNotNull(UserUtils.getUser(context))) {
                instance.setStatus(DbCusUtils.INSTANCE_QIECUO_ID);
            } else {
                instance.setStatus(DbCusUtils.INSTANCE_QIECUO);
            }
            LogUtils.s("instance-------------------------------instance = new DbQcUtils(context)---------------------------");
        } else {
            // Otherwise the instance is kept only while its status matches the login state. After
            // logout an INSTANCE_QIECUO_ID instance gives way to the guest file, and after login
            // an INSTANCE_QIECUO one gives way to the user's file.
            if (NotNull.isNotNull(UserUtils.getUser(context))) {
                if (instance.getStatus() != DbCusUtils.INSTANCE_QIECUO_ID) {
                    instance = new DbCusUtils(context);
                    instance.setStatus(DbCusUtils.INSTANCE_QIECUO_ID);
                    LogUtils.s("instance-------------------------------instance.getStatus() != INSTANCE_QIECUO_ID---------------------------");
                }
            } else {
                if (instance.getStatus() != DbCusUtils.INSTANCE_QIECUO) {
                    instance = new DbCusUtils(context);
                    instance.setStatus(DbCusUtils.INSTANCE_QIECUO);
                    LogUtils.s("instance-------------------------------instance.getStatus() != INSTANCE_QIECUO---------------------------");
                }
            }
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * 保存或更新实体类
     * 有id根据id更新，id为0或为null则保存(根据主键是否有值)
     *
     * @param entity
     */
    public void saveOrUpdate(Object entity) {
        try {
            // A failure is only logged, so the caller cannot tell whether the row was written.
            mDbUtils.saveOrUpdate(entity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("数据操作失败saveOrUpdate(Object entity)");
        }
    }

    /**
     * 同时保存或更新一组实体类
     * 有id根据id更新，id为0或为null则保存(根据主键是否有值)
     *
     * @param entities
     */
    public void saveOrUpdateAll(List<?> entities) {
        try {
            mDbUtils.saveOrUpdateAll(entities);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("数据操作失败saveOrUpdateAll(List<?> entities)");
        }
    }

    public void dropTable(Class<?> cls) {
        try {
            mDbUtils.dropTable(cls);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败replace(Object entity)");
        }

    }

    /**
     * 保存或替换已经存在的对象
     *
     * @param entity
     */
    public void replace(Object entity) {
        try {
            mDbUtils.replace(entity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败replace(Object entity)");
        }
    }

    //执行查询语句，返回查询结果
    public Cursor execQuery(String sql) {
        // Stays null when the query throws, so callers must check for null; a non-null Cursor is
        // the caller's to close.
        Cursor cursor = null;
        try {
            cursor = mDbUtils.execQuery(sql);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败execQuery(String sql)");
        }
        return cursor;
    }

    /**
     * 同时保存或替换一组实体类
     *
     * @param entities
     */
    public void replaceAll(List<?> entities) {
        try {
            mDbUtils.replaceAll(entities);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败replaceAll(List<?> entities)");
        }
    }

    public void save(Object entity) {
        try {
            mDbUtils.save(entity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败save(Object entity)");
        }
    }

    public void saveAll(List<?> entities) {
        try {
            mDbUtils.saveAll(entities);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败saveAll(List<?> entities)");
        }
    }

    /**
     * 保存实体类, 并为其主键赋值(自增的int或long型id)
     *
     * @param entity
     */
    public boolean saveBindingId(Object entity) {
        boolean success = false;
        try {
            // false comes back both when the library reports failure and when it throws.
            success = mDbUtils.saveBindingId(entity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败saveBindingId(Object entity)");
        }
        return success;
    }

    /**
     * 同时保存一组实体类, 并为其主键赋值(自增的int或long型id)
     *
     * @param entities
     */
    public void saveBindingIdAll(List<?> entities) {
        try {
            mDbUtils.saveBindingIdAll(entities);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败saveBindingIdAll(List<?> entities)");
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) {
        try {
            // As with every delete here, a failure only logs, and nothing tells the caller whether
            // a row was removed.
            mDbUtils.deleteById(entityType, idValue);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败deleteById(Class<?> entityType, Object idValue)");
        }
    }

    public void delete(Object entity) {
        try {
            mDbUtils.delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败delete(Object entity)");
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) {
        try {
            mDbUtils.delete(entityType, whereBuilder);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败delete(Class<?> entityType, WhereBuilder whereBuilder)");
        }
    }

    public void deleteAll(List<?> entities) {
        try {
            mDbUtils.deleteAll(entities);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败deleteAll(List<?> entities)");
        }
    }

    public void deleteAll(Class<?> entityType) {
        try {
            mDbUtils.deleteAll(entityType);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败deleteAll(Class<?> entityType)");
        }
    }

    public void update(Object entity, String... updateColumnNames) {
        try {
            mDbUtils.update(entity, updateColumnNames);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败update(Object entity, String... updateColumnNames)");
        }
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) {
        try {
            mDbUtils.update(entity, whereBuilder, updateColumnNames);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames)");
        }
    }

    public void updateAll(List<?> entities, String... updateColumnNames) {
        try {
            mDbUtils.updateAll(entities, updateColumnNames);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败updateAll(List<?> entities, String... updateColumnNames)");
        }
    }

    public void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames) {
        try {
            mDbUtils.updateAll(entities, whereBuilder, updateColumnNames);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames)");
        }
    }

    /**
     * Static, unlike the other wrappers, so it reads whichever database the last constructed
     * instance opened, without the user check done by getInstance.
     */
    public static <T> T findById(Class<T> entityType, Object idValue) {
        T entity = null;
        try {
            entity = mDbUtils.findById(entityType, idValue);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败findById(Class<T> entityType, Object idValue)");
        }
        return entity;
    }

    /**
     * The generic return is unchecked: the caller's T must match the class named in the selector,
     * otherwise the cast fails at the caller.
     */
    public <T> T findFirst(Selector selector) {
        T entity = null;
        try {
            entity = mDbUtils.findFirst(selector);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败findFirst(Selector selector)");
        }
        return entity;
    }

    public <T> T findFirst(Class<T> entityType) {
        T entity = null;
        try {
            entity = mDbUtils.findFirst(entityType);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败findFirst(Class<T> entityType)");
        }
        return entity;
    }

    public <T> List<T> findAll(Selector selector) {
        // null comes back when the query throws, so callers must null-check before iterating.
        List<T> entityList = null;
        try {
            entityList = mDbUtils.findAll(selector);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败findAll(Selector selector)");
        }
        return entityList;
    }

    public <T> List<T> findAll(Class<T> entityType) {
        List<T> entityList = null;
        try {
            entityList = mDbUtils.findAll(entityType);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败findAll(Class<T> entityType)");
        }
        return entityList;
    }

    public DbModel findDbModelFirst(SqlInfo sqlInfo) {
        DbModel dbModel = null;
        try {
            dbModel = mDbUtils.findDbModelFirst(sqlInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败findDbModelFirst(SqlInfo sqlInfo)");
        }
        return dbModel;
    }

    public DbModel findDbModelFirst(DbModelSelector selector) {
        DbModel dbModel = null;
        try {
            dbModel = mDbUtils.findDbModelFirst(selector);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败findDbModelFirst(DbModelSelector selector)");
        }
        return dbModel;
    }

    /**
     * Raw SQL through SqlInfo bypasses the entity mapping, so rows come back as DbModel rather
     * than as entity objects.
     */
    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) {
        List<DbModel> dbModelList = null;
        try {
            dbModelList = mDbUtils.findDbModelAll(sqlInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败findDbModelAll(SqlInfo sqlInfo)");
        }
        return dbModelList;
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) {
        List<DbModel> dbModelList = null;
        try {
            dbModelList = mDbUtils.findDbModelAll(selector);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败findDbModelAll(DbModelSelector selector)");
        }
        return dbModelList;
    }

    public long count(Selector selector) {
        // A failed count also returns 0, so 0 does not prove the table is empty.
        long result = 0;
        try {
            result = mDbUtils.count(selector);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败count(Selector selector)");
        }
        return result;
    }

    public long count(Class<?> entityType) {
        long result = 0;
        try {
            result = mDbUtils.count(entityType);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败count(Class<?> entityType)");
        }
        return result;
    }

    /**
     * 执行非查询型SQL, 不支持查询语句
     *
     * @param sql
     */
    public void execNonQuery(String sql) {
        // Errors are swallowed here, so callers such as DbQcUtils.saveDynamicMsgRead never see
        // them in their own catch blocks.
        try {
            mDbUtils.execNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("数据操作失败execNonQuery");
        }
    }
}
