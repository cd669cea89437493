/*
 * Puts CollectDao into practice over a RoomDatabase with prepared statements and cursors. The two
 * static helpers bindComic and readComic hold the only mapping between the columns and the fields,
 * and HistoryDaoImpl reuses both for tb_history. Writes run inside a transaction. Every statement
 * and cursor is released in a finally block, even when an error is thrown.
 */
package com.pelrevex.comic.lib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.pelrevex.comic.lib.db.bean.CollectComic;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of CollectDao. The column binding and reading are shared with HistoryDaoImpl,
 * since tb_history has the same columns.
 */
public class CollectDaoImpl implements CollectDao {
    /**
     * The order of these columns must match the values array in bindComic, and the count (12) must
     * match the placeholders; a change to one needs the same change to the others.
     */
    static final String COLUMNS = "`imageUrl`,`title`,`desc`,`linkUrl`,`author`,`type`,`updateTime`,`recentChapter`,`recentLinkUrl`,`lastReadChapter`,`lastReadLinkUrl`,`lastReadTime`";

    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CollectComic> __insertionAdapterOfCollectComic;
    /**
     * A SharedSQLiteStatement that is compiled once and reused through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public CollectDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCollectComic = new EntityInsertionAdapter<CollectComic>(__db) {
            @Override
            public String createQuery() {
                // The column order comes from COLUMNS, and there are twelve placeholders, one for
                // each column.
                return "INSERT OR REPLACE INTO `tb_collect`(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CollectComic value) {
                bindComic(stmt, value);
            }
        };
        // The same delete SQL that CollectDao declares for delete.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_collect WHERE linkUrl = ?";
            }
        };
    }

    /**
     * Binds the fields by position, starting at 1: imageUrl goes to index 1 and lastReadTime to
     * index 12. A null field is bound as SQL NULL, because bindString does not accept null.
     */
    static void bindComic(SupportSQLiteStatement stmt, CollectComic value) {
        String[] values = {value.imageUrl, value.title, value.desc, value.linkUrl, value.author, value.type,
                value.updateTime, value.recentChapter, value.recentLinkUrl, value.lastReadChapter,
                value.lastReadLinkUrl, value.lastReadTime};
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                stmt.bindNull(i + 1);
            } else {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    /**
     * Reads each column by name, so the column order of SELECT * does not matter; a missing column
     * throws IllegalArgumentException. Because it is generic, HistoryDaoImpl can fill a
     * HistoryComic and get back that same type.
     */
    static <T extends CollectComic> T readComic(Cursor cursor, T item) {
        item.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("imageUrl"));
        item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        item.desc = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
        item.linkUrl = cursor.getString(cursor.getColumnIndexOrThrow("linkUrl"));
        item.author = cursor.getString(cursor.getColumnIndexOrThrow("author"));
        item.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        item.updateTime = cursor.getString(cursor.getColumnIndexOrThrow("updateTime"));
        item.recentChapter = cursor.getString(cursor.getColumnIndexOrThrow("recentChapter"));
        item.recentLinkUrl = cursor.getString(cursor.getColumnIndexOrThrow("recentLinkUrl"));
        item.lastReadChapter = cursor.getString(cursor.getColumnIndexOrThrow("lastReadChapter"));
        item.lastReadLinkUrl = cursor.getString(cursor.getColumnIndexOrThrow("lastReadLinkUrl"));
        item.lastReadTime = cursor.getString(cursor.getColumnIndexOrThrow("lastReadTime"));
        return item;
    }

    @Override
    public void insert(CollectComic comic) {
        // The transaction is committed only if insert returns normally; if it throws,
        // endTransaction rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCollectComic.insert(comic);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(String linkUrl) {
        // The statement is acquired before the transaction and released last, in the finally
        // block, so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            // A null linkUrl is bound as NULL; "linkUrl = NULL" never matches, so nothing is
            // deleted.
            if (linkUrl == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, linkUrl);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public CollectComic query(String linkUrl) {
        // The second argument is the number of placeholders, 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_collect WHERE linkUrl = ?", 1);
        if (linkUrl == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, linkUrl);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // It returns null when there is no row, and at most one row can exist, because linkUrl
            // is the primary key.
            return _cursor.moveToFirst() ? readComic(_cursor, new CollectComic()) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CollectComic> queryAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_collect ORDER BY lastReadTime DESC", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // The list is sized from the cursor's count to avoid growing it; an empty table gives
            // an empty list, never null.
            final List<CollectComic> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readComic(_cursor, new CollectComic()));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
