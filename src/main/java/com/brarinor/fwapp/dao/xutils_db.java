/*
 * Builds and caches one xUtils DbManager for the hj.db database in static fields, created on the
 * first getDb call. The configuration allows transactions, sets version 2 and turns on write-ahead
 * logging each time the database opens. On that first call getDb also drops the table for
 * wingli_MapInfo.Data if it exists and recreates it from the entity definition, so that table
 * starts empty in each process.
 */
package com.brarinor.fwapp.dao;

import com.brarinor.fwapp.bean.wingli_MapInfo;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.SqlInfoBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

/**
 * xutils  数据库类
 * */
public class xutils_db {
    /**
     * Created once by getDaoConfig and reused; getDb builds the manager from this same instance.
     */
    private static DbManager.DaoConfig daoConfig;
    private static DbManager db;
    /**
     * Passed to setDbVersion. The upgrade listener has an empty body, so a version change runs no
     * migration here.
     */
    private static int DB_VERSION = 2;

    /** 配置数据库*/
    public static DbManager.DaoConfig getDaoConfig() {

        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    .setAllowTransaction(true)
                    .setDbName("hj.db")
                    .setDbVersion(DB_VERSION)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            // 开启WAL
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {

                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        }
                    });
        }


        return daoConfig;
    }

    public static DbManager getDb() {

        if (db == null) {
            db = x.getDb(getDaoConfig());
            //判断表是否已存在
            try {
                // Any failure while dropping or creating the table is printed and swallowed, and
                // the manager is still cached and returned.
                TableEntity tableEntity = db.getTable(wingli_MapInfo.Data.class);
                if (tableEntity.tableIsExist()) {
                    db.dropTable(wingli_MapInfo.Data.class);
                }
                SqlInfo bulidCreateTableSQL = SqlInfoBuilder.buildCreateTableSqlInfo(tableEntity);
                db.execNonQuery(bulidCreateTableSQL);
            }catch (Exception e){
                e.printStackTrace();
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return db;
    }
}
