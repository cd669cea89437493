/*
 * Opens the greenDAO database and migrates it when the schema version changes, so data is not
 * thrown away. onUpgrade hands the listed DAO classes to MigrationHelper. The anonymous listener
 * lets the helper drop and recreate every table through DaoMaster.
 */
package com.pelrevex.novel.db;

import android.content.Context;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.pelrevex.novel.greendao.BookMarkDao;
import com.pelrevex.novel.greendao.BookRecordBeanDao;
import com.pelrevex.novel.greendao.DaoMaster;
import com.pelrevex.novel.greendao.H5ItemDao;
import com.pelrevex.novel.greendao.RecommendBookDao;
import com.pelrevex.novel.greendao.RecommendHistoryBookDao;
import com.pelrevex.novel.greendao.SearchBeanDao;
import com.pelrevex.novel.greendao.TopicBookListBeanDao;

import org.greenrobot.greendao.database.Database;

public class MyDbOpenHelper extends DaoMaster.DevOpenHelper {

    public MyDbOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Replaces the DevOpenHelper upgrade, which drops all tables. Here the rows of the seven
     * listed DAO tables are carried across the rebuild, so a new entity must be added to this list
     * for its data to survive an upgrade.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 升级时交给迁移辅助类处理下列各表
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, BookMarkDao.class,
                RecommendBookDao.class,
                H5ItemDao.class,
                RecommendHistoryBookDao.class,
                SearchBeanDao.class,
                TopicBookListBeanDao.class, BookRecordBeanDao.class);
    }
}
