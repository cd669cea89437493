/*
 * Concrete Room database. createOpenHelper wires a RoomOpenHelper delegate that creates the four
 * tables plus room_master_table on a new file, forwards create and open events to registered
 * callbacks, and checks after a migration that each table's live schema matches the expected
 * column, key and index layout. clearAllTables empties every entity table in one transaction, and
 * the invalidation tracker watches the same four table names. Each DAO accessor builds its
 * implementation lazily once and caches it in a volatile field. Table names, columns and index
 * names recur in createAllTables, validateMigration, clearAllTables and createInvalidationTracker
 * and must stay identical across them.
 */
package com.pelrevex.comic.lib.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.pelrevex.comic.lib.db.dao.CollectDao;
import com.pelrevex.comic.lib.db.dao.CollectDaoImpl;
import com.pelrevex.comic.lib.db.dao.HistoryDao;
import com.pelrevex.comic.lib.db.dao.HistoryDaoImpl;
import com.pelrevex.comic.lib.db.dao.HistorySearchDao;
import com.pelrevex.comic.lib.db.dao.HistorySearchDaoImpl;
import com.pelrevex.comic.lib.db.dao.ReadRecordDao;
import com.pelrevex.comic.lib.db.dao.ReadRecordDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO is created on first request and then reused for the life of this database object;
     * volatile lets the unlocked fast path in the accessors see a fully constructed instance.
     */
    private volatile CollectDao _collectDao;
    private volatile HistoryDao _historyDao;
    private volatile ReadRecordDao _readRecordDao;
    private volatile HistorySearchDao _historySearchDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) carries schema version 1, matching the @Database version. The first trailing
        // string given to RoomOpenHelper must equal the one written into room_master_table in
        // createAllTables, because Room compares the stored identity hash on open and refuses to
        // proceed when they differ.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // linkUrl is the only NOT NULL column and the primary key, so a comic is stored at
                // most once in this table; every other column is nullable TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_collect` (`imageUrl` TEXT, `title` TEXT, `desc` TEXT, `linkUrl` TEXT NOT NULL, `author` TEXT, `type` TEXT, `updateTime` TEXT, `recentChapter` TEXT, `recentLinkUrl` TEXT, `lastReadChapter` TEXT, `lastReadLinkUrl` TEXT, `lastReadTime` TEXT, PRIMARY KEY(`linkUrl`))");
                // Uniqueness already follows from the primary key, but this named index must still
                // match the one expected in validateMigration, or validation after a migration
                // throws.
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_collect_linkUrl` ON `tb_collect` (`linkUrl`)");
                // Same twelve columns and key as tb_collect, so history and collection rows share
                // one shape keyed by linkUrl.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_history` (`imageUrl` TEXT, `title` TEXT, `desc` TEXT, `linkUrl` TEXT NOT NULL, `author` TEXT, `type` TEXT, `updateTime` TEXT, `recentChapter` TEXT, `recentLinkUrl` TEXT, `lastReadChapter` TEXT, `lastReadLinkUrl` TEXT, `lastReadTime` TEXT, PRIMARY KEY(`linkUrl`))");
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_history_linkUrl` ON `tb_history` (`linkUrl`)");
                // Keyed by comicUrl, so at most one reading position per comic is kept; chapterId
                // and pagePos are NOT NULL integers, while the chapter texts may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_read_record` (`comicUrl` TEXT NOT NULL, `chapterId` INTEGER NOT NULL, `chapterUrl` TEXT, `chapterName` TEXT, `pagePos` INTEGER NOT NULL, `chapterListTitle` TEXT, PRIMARY KEY(`comicUrl`))");
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_read_record_comicUrl` ON `tb_read_record` (`comicUrl`)");
                // Rows get an autoincrementing id, while the unique index on result keeps each
                // search text once. Because result is nullable and SQLite treats NULLs as distinct
                // in unique indexes, several NULL rows can still coexist.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_history_search` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `result` TEXT)");
                _db.execSQL("CREATE UNIQUE INDEX `index_tb_history_search_result` ON `tb_history_search` (`result`)");
                // Room's bookkeeping table. INSERT OR REPLACE at a fixed id keeps exactly one row,
                // holding the schema identity hash that RoomOpenHelper checks on each open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bcd3eee8d4b5128cbfb203d56dfdba0e\")");
            }

            // Drops only the four entity tables and leaves room_master_table in place; IF EXISTS
            // keeps a drop from failing when the table is already gone.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tb_collect`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_history`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_read_record`");
                _db.execSQL("DROP TABLE IF EXISTS `tb_history_search`");
            }

            // Runs after createAllTables for a brand-new database file. mCallbacks may be null
            // when no callbacks were registered, hence the null check before iterating.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase is set first, so anything run from the tracker setup or the callbacks that
            // goes through this RoomDatabase already sees the open connection.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Called by RoomOpenHelper after migrations have run. For each table it builds the
            // expected TableInfo, compares it with TableInfo.read of the live file, and throws
            // IllegalStateException showing both layouts on any difference. Column arguments are
            // name, type, notNull and primary-key position: linkUrl ("TEXT", true, 1) is NOT NULL
            // and the first key column, while 0 means the column is not part of the key.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTbCollect = new HashMap<String, TableInfo.Column>(12);
                _columnsTbCollect.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
                _columnsTbCollect.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsTbCollect.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
                _columnsTbCollect.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", true, 1));
                _columnsTbCollect.put("author", new TableInfo.Column("author", "TEXT", false, 0));
                _columnsTbCollect.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsTbCollect.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0));
                _columnsTbCollect.put("recentChapter", new TableInfo.Column("recentChapter", "TEXT", false, 0));
                _columnsTbCollect.put("recentLinkUrl", new TableInfo.Column("recentLinkUrl", "TEXT", false, 0));
                _columnsTbCollect.put("lastReadChapter", new TableInfo.Column("lastReadChapter", "TEXT", false, 0));
                _columnsTbCollect.put("lastReadLinkUrl", new TableInfo.Column("lastReadLinkUrl", "TEXT", false, 0));
                _columnsTbCollect.put("lastReadTime", new TableInfo.Column("lastReadTime", "TEXT", false, 0));
                // An empty foreign-key set still takes part in the comparison, so a foreign key on
                // the live table would make the check fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbCollect = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbCollect = new HashSet<TableInfo.Index>(1);
                _indicesTbCollect.add(new TableInfo.Index("index_tb_collect_linkUrl", true, Arrays.asList("linkUrl")));
                final TableInfo _infoTbCollect = new TableInfo("tb_collect", _columnsTbCollect, _foreignKeysTbCollect, _indicesTbCollect);
                // Reads the actual columns, foreign keys and indices of tb_collect from the open
                // database for the equality check below.
                final TableInfo _existingTbCollect = TableInfo.read(_db, "tb_collect");
                if (!_infoTbCollect.equals(_existingTbCollect)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_collect(com.pelrevex.comic.lib.db.bean.CollectComic).\n"
                            + " Expected:\n" + _infoTbCollect + "\n"
                            + " Found:\n" + _existingTbCollect);
                }
                // tb_history is checked against the same column set as tb_collect; a layout change
                // to one table must be mirrored here separately.
                final HashMap<String, TableInfo.Column> _columnsTbHistory = new HashMap<String, TableInfo.Column>(12);
                _columnsTbHistory.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
                _columnsTbHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsTbHistory.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
                _columnsTbHistory.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", true, 1));
                _columnsTbHistory.put("author", new TableInfo.Column("author", "TEXT", false, 0));
                _columnsTbHistory.put("type", new TableInfo.Column("type", "TEXT", false, 0));
                _columnsTbHistory.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0));
                _columnsTbHistory.put("recentChapter", new TableInfo.Column("recentChapter", "TEXT", false, 0));
                _columnsTbHistory.put("recentLinkUrl", new TableInfo.Column("recentLinkUrl", "TEXT", false, 0));
                _columnsTbHistory.put("lastReadChapter", new TableInfo.Column("lastReadChapter", "TEXT", false, 0));
                _columnsTbHistory.put("lastReadLinkUrl", new TableInfo.Column("lastReadLinkUrl", "TEXT", false, 0));
                _columnsTbHistory.put("lastReadTime", new TableInfo.Column("lastReadTime", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbHistory = new HashSet<TableInfo.Index>(1);
                _indicesTbHistory.add(new TableInfo.Index("index_tb_history_linkUrl", true, Arrays.asList("linkUrl")));
                final TableInfo _infoTbHistory = new TableInfo("tb_history", _columnsTbHistory, _foreignKeysTbHistory, _indicesTbHistory);
                final TableInfo _existingTbHistory = TableInfo.read(_db, "tb_history");
                if (!_infoTbHistory.equals(_existingTbHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_history(com.pelrevex.comic.lib.db.bean.HistoryComic).\n"
                            + " Expected:\n" + _infoTbHistory + "\n"
                            + " Found:\n" + _existingTbHistory);
                }
                // chapterId and pagePos are expected NOT NULL, matching their INTEGER NOT NULL
                // declarations in createAllTables; comicUrl is the sole key column.
                final HashMap<String, TableInfo.Column> _columnsTbReadRecord = new HashMap<String, TableInfo.Column>(6);
                _columnsTbReadRecord.put("comicUrl", new TableInfo.Column("comicUrl", "TEXT", true, 1));
                _columnsTbReadRecord.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 0));
                _columnsTbReadRecord.put("chapterUrl", new TableInfo.Column("chapterUrl", "TEXT", false, 0));
                _columnsTbReadRecord.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0));
                _columnsTbReadRecord.put("pagePos", new TableInfo.Column("pagePos", "INTEGER", true, 0));
                _columnsTbReadRecord.put("chapterListTitle", new TableInfo.Column("chapterListTitle", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbReadRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbReadRecord = new HashSet<TableInfo.Index>(1);
                _indicesTbReadRecord.add(new TableInfo.Index("index_tb_read_record_comicUrl", true, Arrays.asList("comicUrl")));
                final TableInfo _infoTbReadRecord = new TableInfo("tb_read_record", _columnsTbReadRecord, _foreignKeysTbReadRecord, _indicesTbReadRecord);
                final TableInfo _existingTbReadRecord = TableInfo.read(_db, "tb_read_record");
                if (!_infoTbReadRecord.equals(_existingTbReadRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_read_record(com.pelrevex.comic.lib.db.bean.ReadRecord).\n"
                            + " Expected:\n" + _infoTbReadRecord + "\n"
                            + " Found:\n" + _existingTbReadRecord);
                }
                // id is expected to be NOT NULL with key position 1. SQLite reports the
                // AUTOINCREMENT column simply as INTEGER, so that keyword is not part of the
                // comparison.
                final HashMap<String, TableInfo.Column> _columnsTbHistorySearch = new HashMap<String, TableInfo.Column>(2);
                _columnsTbHistorySearch.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTbHistorySearch.put("result", new TableInfo.Column("result", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbHistorySearch = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbHistorySearch = new HashSet<TableInfo.Index>(1);
                _indicesTbHistorySearch.add(new TableInfo.Index("index_tb_history_search_result", true, Arrays.asList("result")));
                final TableInfo _infoTbHistorySearch = new TableInfo("tb_history_search", _columnsTbHistorySearch, _foreignKeysTbHistorySearch, _indicesTbHistorySearch);
                final TableInfo _existingTbHistorySearch = TableInfo.read(_db, "tb_history_search");
                if (!_infoTbHistorySearch.equals(_existingTbHistorySearch)) {
                    throw new IllegalStateException("Migration didn't properly handle tb_history_search(com.pelrevex.comic.lib.db.bean.HistorySearch).\n"
                            + " Expected:\n" + _infoTbHistorySearch + "\n"
                            + " Found:\n" + _existingTbHistorySearch);
                }
            }
        }, "bcd3eee8d4b5128cbfb203d56dfdba0e", "a053c0bec2d616f15d1ed3c2a6d1e78b");
        // The file name comes from the configuration, that is "comic_db" as passed in
        // AppDatabase.getInstance. The callback above creates, opens and validates the file, and
        // the configuration's factory builds the concrete helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _sqliteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _sqliteOpenHelper;
    }

    /**
     * Empties the four entity tables in one transaction.
     */
    @Override
    public void clearAllTables() {
        // Room's check that throws when this is called on the main thread, unless main-thread
        // queries were allowed on the builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws before setTransactionSuccessful, endTransaction in the finally
            // block rolls back all four, so the tables are never left partly cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_collect`");
            _db.execSQL("DELETE FROM `tb_history`");
            _db.execSQL("DELETE FROM `tb_read_record`");
            _db.execSQL("DELETE FROM `tb_history_search`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The listed names must match the created tables; writes to them notify observers
        // registered through this tracker.
        return new InvalidationTracker(this, "tb_collect","tb_history","tb_read_record","tb_history_search");
    }

    /**
     * The fast path reads the volatile field without locking. On the first call, the synchronized
     * block rechecks so that two racing threads still create only one CollectDaoImpl. The other
     * three accessors repeat this pattern for their own DAO.
     */
    @Override
    public CollectDao collectDao() {
        if (_collectDao != null) {
            return _collectDao;
        } else {
            synchronized(this) {
                if(_collectDao == null) {
                    _collectDao = new CollectDaoImpl(this);
                }
                return _collectDao;
            }
        }
    }

    @Override
    public HistoryDao historyDao() {
        if (_historyDao != null) {
            return _historyDao;
        } else {
            synchronized(this) {
                if(_historyDao == null) {
                    _historyDao = new HistoryDaoImpl(this);
                }
                return _historyDao;
            }
        }
    }

    @Override
    public ReadRecordDao readRecordDao() {
        if (_readRecordDao != null) {
            return _readRecordDao;
        } else {
            synchronized(this) {
                if(_readRecordDao == null) {
                    _readRecordDao = new ReadRecordDaoImpl(this);
                }
                return _readRecordDao;
            }
        }
    }

    @Override
    public HistorySearchDao historySearchDao() {
        if (_historySearchDao != null) {
            return _historySearchDao;
        } else {
            synchronized(this) {
                if(_historySearchDao == null) {
                    _historySearchDao = new HistorySearchDaoImpl(this);
                }
                return _historySearchDao;
            }
        }
    }
}
