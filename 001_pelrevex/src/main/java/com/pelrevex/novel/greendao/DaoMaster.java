/*
 * Defines the greenDAO schema, version 2, over seven entity DAOs. The constructor registers each
 * DAO class so that every session built by newSession gets that DAO's config from daoConfigMap.
 * createAllTables and dropAllTables handle the same seven tables in the same order. DevOpenHelper
 * calls them to build a fresh database, and on upgrade it drops every table and builds the schema
 * again.
 */
package com.pelrevex.novel.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and DevOpenHelper. Raising it makes DevOpenHelper.onUpgrade run on
     * existing databases, and that wipes every table.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each statement is guarded, so this can run against a database that
        // already has some of the tables.
        BookRecordBeanDao.createTable(db, ifNotExists);
        H5ItemDao.createTable(db, ifNotExists);
        RecommendHistoryBookDao.createTable(db, ifNotExists);
        RecommendBookDao.createTable(db, ifNotExists);
        BookMarkDao.createTable(db, ifNotExists);
        SearchBeanDao.createTable(db, ifNotExists);
        TopicBookListBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that was never created is skipped rather than failing the
        // whole drop sequence.
        BookRecordBeanDao.dropTable(db, ifExists);
        H5ItemDao.dropTable(db, ifExists);
        RecommendHistoryBookDao.dropTable(db, ifExists);
        RecommendBookDao.dropTable(db, ifExists);
        BookMarkDao.dropTable(db, ifExists);
        SearchBeanDao.dropTable(db, ifExists);
        TopicBookListBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Only registered classes get an entry in daoConfigMap, so a new entity must be added here
        // as well as in the create and drop lists.
        registerDaoClass(BookRecordBeanDao.class);
        registerDaoClass(H5ItemDao.class);
        registerDaoClass(RecommendHistoryBookDao.class);
        registerDaoClass(RecommendBookDao.class);
        registerDaoClass(BookMarkDao.class);
        registerDaoClass(SearchBeanDao.class);
        registerDaoClass(TopicBookListBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope means entities loaded through one session are cached per session, so
        // repeated loads of one key in it return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example None when entities should not be
        // cached.
        return new DaoSession(db, type, daoConfigMap);
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // False, because a newly created database has no tables yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // oldVersion is ignored: going from 1 to 2 drops all seven tables and recreates them
            // empty, so all stored rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
