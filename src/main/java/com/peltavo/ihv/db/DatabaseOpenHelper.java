/*
 * Opens one shared DbManager lazily. The first getInstance or getDB builds the config and opens
 * the database, and later calls reuse it.
 */
package com.peltavo.ihv.db;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 本地数据库（xutils DbManager），需在x.Ext.init之后使用
 */
public class DatabaseOpenHelper {
    private static final String DB_NAME = "ihv.db";
    private static final int DB_VERSION = 1;
    private static DatabaseOpenHelper instance = null;
    private static DbManager db;

    private DatabaseOpenHelper() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
        try {
            // On DbException the stack trace is printed and db stays null. Because instance is
            // still set, the database is never opened again and getDB keeps returning null.
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static synchronized DatabaseOpenHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseOpenHelper();
        }
        return instance;
    }

    public static DbManager getDB() {
        getInstance();
        return db;
    }
}
