/*
 * Puts HistorySearchDao into practice with prepared statements over a RoomDatabase. Inserts bind
 * the id and the term. The unique index on result, together with INSERT OR REPLACE, removes an
 * older row for the same term before the new row is written. Reads return the newest rows first,
 * and clear deletes every row in one statement.
 */
package com.pelrevex.comic.lib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.pelrevex.comic.lib.db.bean.HistorySearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of HistorySearchDao. An id of 0 is bound as null, so SQLite assigns a new one.
 */
public class HistorySearchDaoImpl implements HistorySearchDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<HistorySearch> __insertionAdapterOfHistorySearch;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public HistorySearchDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistorySearch = new EntityInsertionAdapter<HistorySearch>(__db) {
            @Override
            public String createQuery() {
                // For example, id 0 gives nullif(0, 0) = NULL and SQLite assigns a new id, while
                // id 7 gives nullif(7, 0) = 7 and keeps 7; if the result matches an existing row,
                // REPLACE deletes that row first.
                return "INSERT OR REPLACE INTO `tb_history_search`(`id`,`result`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistorySearch value) {
                // The int id is widened to long; 0 is the value the SQL turns into NULL.
                stmt.bindLong(1, value.id);
                if (value.result == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.result);
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM tb_history_search";
            }
        };
    }

    @Override
    public void insert(HistorySearch... searches) {
        __db.beginTransaction();
        try {
            // All terms in the array go into one transaction, so if one insert fails, none of them
            // is kept.
            __insertionAdapterOfHistorySearch.insert(searches);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<HistorySearch> queryLatest(int limit) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_history_search ORDER BY id DESC LIMIT ?", 1);
        // SQLite treats a negative LIMIT as no limit, so -1 returns every row.
        _statement.bindLong(1, limit);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<HistorySearch> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HistorySearch _item = new HistorySearch();
                // Columns are read by name; a missing column throws IllegalArgumentException.
                _item.id = _cursor.getInt(_cursor.getColumnIndexOrThrow("id"));
                _item.result = _cursor.getString(_cursor.getColumnIndexOrThrow("result"));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void clear() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // Deletes every row, with no WHERE clause.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }
}
