/*
 * Writes and reads rows of tb_read_record through Room. The constructor builds one insertion
 * adapter that turns a ReadRecord into an INSERT OR REPLACE statement. insert runs that adapter
 * inside a transaction, and query maps the first matching row back into a ReadRecord or returns
 * null. Both go through the RoomDatabase passed in, which the instance keeps for its lifetime.
 */
package com.pelrevex.comic.lib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pelrevex.comic.lib.db.bean.ReadRecord;

/**
 * Room implementation of ReadRecordDao.
 */
public class ReadRecordDaoImpl implements ReadRecordDao {
    private final RoomDatabase __db;
    /**
     * Built once per DAO so its compiled statement can be shared by every insert call.
     */
    private final EntityInsertionAdapter<ReadRecord> __insertionAdapterOfReadRecord;

    public ReadRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReadRecord = new EntityInsertionAdapter<ReadRecord>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a key or unique column is replaced
                // rather than raising an error, so saving a comic's progress again overwrites the
                // old values.
                return "INSERT OR REPLACE INTO `tb_read_record`(`comicUrl`,`chapterId`,`chapterUrl`,`chapterName`,`pagePos`,`chapterListTitle`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadRecord value) {
                // Indexes follow the column list above, 1 to 6. comicUrl and the two numbers have
                // no null branch, so a record must carry a comicUrl; the three optional text
                // columns bind SQL NULL when unset.
                stmt.bindString(1, value.comicUrl);
                stmt.bindLong(2, value.chapterId);
                if (value.chapterUrl == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.chapterUrl);
                }
                if (value.chapterName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.chapterName);
                }
                stmt.bindLong(5, value.pagePos);
                if (value.chapterListTitle == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.chapterListTitle);
                }
            }
        };
    }

    @Override
    public void insert(ReadRecord record) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfReadRecord.insert(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ReadRecord query(String comicUrl) {
        // The query object comes from Room's shared pool, sized for one argument. It must be
        // released after the cursor is closed, which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_read_record WHERE comicUrl = ?", 1);
        // A null comicUrl binds NULL, and since = never matches NULL in SQL, no row comes back and
        // the method returns null.
        if (comicUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comicUrl);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // An empty result gives null; when several rows match, only the first is read.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final ReadRecord _item = new ReadRecord();
            // getColumnIndexOrThrow raises an exception if the table lacks the column, rather than
            // reading a wrong index.
            _item.comicUrl = _cursor.getString(_cursor.getColumnIndexOrThrow("comicUrl"));
            _item.chapterId = _cursor.getInt(_cursor.getColumnIndexOrThrow("chapterId"));
            _item.chapterUrl = _cursor.getString(_cursor.getColumnIndexOrThrow("chapterUrl"));
            _item.chapterName = _cursor.getString(_cursor.getColumnIndexOrThrow("chapterName"));
            _item.pagePos = _cursor.getInt(_cursor.getColumnIndexOrThrow("pagePos"));
            _item.chapterListTitle = _cursor.getString(_cursor.getColumnIndexOrThrow("chapterListTitle"));
            return _item;
        } finally {
            // Closing the cursor before releasing the statement frees both even when the mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
