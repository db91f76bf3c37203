/*
 * Static CRUD helper over one greenDAO session: the class initializer fetches the DBManager
 * singleton and its DaoSession once, and every method then passes entity objects or classes to
 * that session, which finds the DAO registered for the entity's class. Each call wraps any failure
 * in a YcSqlException that carries a message and the cause. The conditional delete is built from
 * the conditional query plus the list delete, so it runs one select and then one delete per
 * matched row. List writes go element by element, with no transaction around the loop.
 */
package com.drarara.kit.common.tool.db;

import com.drarara.kit.common.tool.db.base.DaoSession;
import com.drarara.kit.common.tool.exception.YcSqlException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 *
 * <p>
 *     数据库CRUD工具类
 * </p>
 */
public class DBTool {
    /**
     * Cached at class load and used by every method except truncate, which asks the manager again
     * for its session.
     */
    private static DaoSession daoSession;
    private static DBManager manager;

    static {
        // Runs once, when DBTool is first touched, so DBManager must be able to hand out a session
        // at that moment; an exception here fails class initialization.
        manager = DBManager.getInstance();
        daoSession = manager.getDaoSession();
    }

    private DBTool() {

    }

    /**
     * 插入对象
     * @param t 要插入的对象
     * @return 对象的id
     *
     * */
    public static long insert(Object t) throws YcSqlException {
        try {
            // insertOrReplace overwrites a row with the same primary key instead of failing, so
            // this works as an upsert; the returned value is the row id.
            return daoSession.insertOrReplace(t);
        } catch (Exception e) {
            throw new YcSqlException("插入数据异常：" + t, e);
        }
    }
    /**
     * 批量插入对象集合
     * @param list 要插入的集合
     * @return 是否插入成功
     * @throws YcSqlException 数据库异常
     */
    public static <T> boolean insert(List<T> list) throws YcSqlException{
        if (list == null || list.isEmpty()) {
            return false;
        }

        try {
            // Each element is its own statement, so rows written before a failing element stay
            // written when the exception is thrown.
            for (T objs : list) {
                daoSession.insertOrReplace(objs);
            }
            return true;
        } catch (Exception e) {
            throw new YcSqlException("批量插入数据异常：" + list, e);
        }
    }

    /**
     * 更新对象
     * @param obj 对象实例
     * @throws YcSqlException 数据库异常
     */
    public static <T> void update(T obj) throws YcSqlException {
        // A null object is ignored without any error, unlike delete, which passes it straight to
        // the session.
        if(null == obj){
            return;
        }
        try {
            // update writes by the entity's primary key, so the object must already carry one.
            daoSession.update(obj);
        } catch (Exception e) {
            throw new YcSqlException("更新数据异常：" + obj, e);
        }
    }
    /**
     * 批量更新对象
     * @param list 对象集合
     * @throws YcSqlException 数据库异常
     */
    public static <T> void update(List<T> list) throws YcSqlException {
        if (list == null || list.isEmpty()) {
            return;
        }

        try {
            for (T objs : list) {
                daoSession.update(objs);
            }
        } catch (Exception e) {
            throw new YcSqlException("批量更新数据异常：" + list, e);
        }
    }

    /**
     * 删除该实体所有数据
     * @param clazz 对象类型
     * @return 是否删除成功
     * @throws YcSqlException 数据库异常
     */
    public static boolean truncate(Class clazz) throws YcSqlException {
        try {
            // Fetches the session through the manager on each call instead of using the cached
            // field; deleteAll removes every row of the entity's table.
            manager.getDaoSession().deleteAll(clazz);
            return true;
        } catch (Exception e) {
            throw new YcSqlException("删除所有数据异常："+clazz, e);
        }
    }

    /**
     * 删除数据对象
     * @param obj 数据对象
     * @return 是否删除成功
     */
    public static <T> boolean delete(T obj) throws YcSqlException {
        try {
            daoSession.delete(obj);
            return true;
        } catch (Exception e) {
            throw new YcSqlException("删除数据异常："+obj, e);
        }
    }
    /**
     * 批量删除数据对象
     * @param list 数据对象集合
     * @return 是否删除成功
     */
    public static <T> boolean delete(List<T> list) throws YcSqlException {
        // A null or empty list returns false without touching the database, while the
        // single-object delete returns true unless it throws.
        if (list == null || list.isEmpty()) {
            return false;
        }

        try {
            for (T objs : list) {
                daoSession.delete(objs);
            }
            return true;
        } catch (Exception e) {
            throw new YcSqlException("批量删除数据异常：" + list, e);
        }
    }
    /**
     * 条件删除数据
     * @param clazz 数据类型
     * @param cond  条件
     * @return 是否删除成功
     * @throws YcSqlException 数据库异常
     */
    public static <T> boolean delete(Class clazz, WhereCondition cond, WhereCondition... condMore) throws YcSqlException {
        try {
            // Matching rows are loaded first and then deleted one by one. When nothing matches,
            // the list delete returns false but this method still returns true. Only
            // YcSqlException is caught, which both inner calls already throw.
            delete(query(clazz, cond, condMore));
            return true;
        } catch (YcSqlException e) {
            throw new YcSqlException("条件删除异常："+cond+condMore, e);
        }
    }

    /**
     * 查询单个对象
     * @param key 主键ID
     *
     * */
    public static <T> T query(String key, Class clazz) throws YcSqlException{
        try {
            // load looks up by primary key and returns null when no row has that key.
            return (T) ((AbstractDao) daoSession.getDao(clazz)).load(key);
        } catch (Exception e) {
            throw new YcSqlException("查询异常："+clazz, e);
        }
    }
    /**
     * 条件查询
     * @param clazz 实体类类型
     * @param cond  其他条件
     * @param condMore 多个条件
     */
    public static <T> List<T> query(Class clazz, WhereCondition cond, WhereCondition... condMore) throws YcSqlException {
        try {
            List<T> lists = new ArrayList<>();
            // With no DAO returned for the class, the result is an empty list rather than an
            // exception.
            if(daoSession.getDao(clazz) == null){
                return lists;
            }
            QueryBuilder builder = daoSession.getDao(clazz).queryBuilder();
            // where joins cond and every condMore entry with AND.
            builder.where(cond, condMore);
            lists = builder.list();
            return lists;
        } catch (Exception e) {
            throw new YcSqlException("条件查询异常："+cond+condMore, e);
        }
    }
    /**
     * 查询所有
     * @param clazz 类型
     * @return 数据列表
     * @throws YcSqlException 数据库异常
     */
    public static <T> List<T> query(Class clazz) throws YcSqlException {
        try {
            // loadAll returns every row of the entity's table, unfiltered.
            return (List<T>) daoSession.getDao(clazz).loadAll();
        } catch (Exception e) {
            throw new YcSqlException("查询所有数据异常："+clazz, e);
        }
    }
}
