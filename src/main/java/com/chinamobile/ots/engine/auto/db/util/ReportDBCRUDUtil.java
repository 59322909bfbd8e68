/*
 * Keeps one process-wide wrapper around a ReportDBCRUD opened on a report database path, and
 * forwards each CRUD call to it under the wrapper's lock. init must run first, because getInstance
 * returns null until it has. A later init returns the existing wrapper and ignores its own path.
 * close and deleteDBFile drop the wrapped object and clear the singleton, so init is needed again
 * after either.
 */
package com.chinamobile.ots.engine.auto.db.util;

import android.content.Context;

import com.chinamobile.ots.engine.auto.db.dao.ReportDBCRUD;

import java.util.List;

public class ReportDBCRUDUtil {

    private ReportDBCRUD reportDBCRUD = null;
    /**
     * Null until init runs; close resets it to null.
     */
    private static ReportDBCRUDUtil instance = null;

    private ReportDBCRUDUtil(Context context, String reportDBPath) {
        reportDBCRUD = new ReportDBCRUD(context, reportDBPath);
    }


    public static ReportDBCRUDUtil init(Context context, String reportDBPath) {
        if (null == instance) {
            synchronized (ReportDBCRUDUtil.class) {
                if (null == instance) {
                    // Uses the application context so the long-lived singleton does not hold a
                    // shorter-lived context such as an Activity.
                    instance = new ReportDBCRUDUtil(context.getApplicationContext(), reportDBPath);
                }
            }
        }
        return instance;
    }


    public static ReportDBCRUDUtil getInstance() {
        return instance;
    }

    public void close() {
        if (null != reportDBCRUD) {
            reportDBCRUD.close();
            reportDBCRUD = null;
        }
        // Clearing the singleton lets the next init build a fresh wrapper, which may use a
        // different path.
        instance = null;
    }

    public boolean deleteDBFile() {
        boolean result = false;

        // Returns false when the wrapper has already been closed.
        if (null == reportDBCRUD) {
            result = false;
        } else {
            result = reportDBCRUD.deleteDBFile();
            // Closes the wrapper and clears the singleton whatever the delete returned.
            close();
        }
        return result;


    }

    /**
     * Each synchronized method locks this instance, so calls through it run one at a time; the
     * casts are unchecked, so T must match what ReportDBCRUD returns for the model's type.
     */
    public synchronized <T> T insert(T model, boolean ignoreNullField) {
        return (T) reportDBCRUD.insert(model, ignoreNullField);
    }

    /**
     * 删除数据
     *
     * @return 返回被删除数据的条数
     */
    public synchronized <T> int delete(T model) {
        return (Integer) reportDBCRUD.delete(model);
    }

    /**
     * 使用model的主键查询数据
     */
    public synchronized <T> T queryByPrimaryKey(T model) {
        return (T) reportDBCRUD.queryByPrimaryKey(model);
    }

    /**
     * 查询所有符合条件的数据
     *
     * @param sortKey 排序Key
     */
    public synchronized <T> List<T> queryAll(T model, String sortKey) {
        return (List<T>) reportDBCRUD.queryAll(model, sortKey);
    }

    /**
     * 使用model的主键更新数据
     *
     * @return 更新的数据条数
     */
    public synchronized int updateByPrimaryKey(Object model, boolean ignoreNullField) {
        return reportDBCRUD.updateByPrimaryKey(model, ignoreNullField);
    }


    /**
     * 查询表中指定位置的一条数据
     */
    public synchronized <T> T queryByPosition(T model, int position) {
        return (T) reportDBCRUD.queryByPosition(model, position);
    }

    /**
     * 根据条件查询表
     */
    public synchronized <T> List<T> queryByCondition(T model, String[] columns, String selection,
                                                     String[] selectionArgs, String groupBy, String having,
                                                     String orderBy) {

        return (List<T>) reportDBCRUD.queryByCondition(model, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
