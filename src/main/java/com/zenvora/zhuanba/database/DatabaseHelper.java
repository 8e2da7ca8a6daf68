/*
 * Static wrappers around the DbUtils instance obtained from App, for caching RequestModel rows and
 * for general save, delete and query. Each call fetches the database, runs one operation and
 * catches DbException itself, so callers never see it: the two single-row lookups return null when
 * the query throws, findAll returns an empty list, and writes only print or log the failure.
 */
package com.zenvora.zhuanba.database;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.model.RequestModel;
import com.zenvora.zhuanba.util.L;

import java.util.Collections;
import java.util.List;

public class DatabaseHelper {

    public static RequestModel getRequestCache(String url) {
        return findById(RequestModel.class, url);
    }

    /**
     * Looks up by the urlParams column rather than the id, using the url joined directly with the
     * string form of the request's body params as the key; a null params throws
     * NullPointerException.
     */
    public static RequestModel getRequestCache(String url, RequestParams params) {
        return findByValue(RequestModel.class, url + params.bodyParams.toString());
    }

    public static void putRequestCache(RequestModel info) {
        saveOrUpdate(info);
    }

    public static void putRequestCache(Object model){
        saveOrUpdate(model);
    }

    public static void saveOrUpdate(Object value) {
        DbUtils db = App.getInstance().getDatabase();
        try {
            db.saveOrUpdate(value);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void delete(Object value) {
        DbUtils db = App.getInstance().getDatabase();
        try {
            db.delete(value);
        } catch (DbException e) {
            L.e("删除db失败");

        }
        // Logged after the try block, so it runs whether or not the delete threw.
        L.e("删除db value:" + value);
    }

    public static <T> T findById(Class<T> entityType, Object idValue) {
        DbUtils db = App.getInstance().getDatabase();
        T result = null;
        try {
            result = db.findById(entityType, idValue);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询出第一个entityType表格里的字段urlParams等于字段idValue 的值
     * @param entityType 表格
     * @param idValue 字段
     */
    public static <T> T findByValue(Class<T> entityType, Object idValue) {
        DbUtils db = App.getInstance().getDatabase();
        T result = null;
        try {
            result = db.findFirst(Selector.from(entityType).where("urlParams", "=", idValue));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> List<T> findAll(Class<T> entityType) {
        DbUtils db = App.getInstance().getDatabase();
        List<T> result;
        try {
            result = db.findAll(entityType);
        } catch (DbException e) {
            result = Collections.emptyList();
        }

        // Maps a null result to an empty list as well, so callers can iterate without a null
        // check.
        return result == null ? Collections.<T>emptyList() : result;
    }

}
