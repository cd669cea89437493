/*
 * Puts HistoryDao into practice by reusing the column list and the bind and read helpers from
 * CollectDaoImpl, since HistoryComic extends CollectComic and tb_history has the same columns.
 * Only the table name and the row type differ. This class has no delete or single-row query.
 */
package com.pelrevex.comic.lib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.pelrevex.comic.lib.db.bean.HistoryComic;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of HistoryDao.
 */
public class HistoryDaoImpl implements HistoryDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<HistoryComic> __insertionAdapterOfHistoryComic;

    public HistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistoryComic = new EntityInsertionAdapter<HistoryComic>(__db) {
            @Override
            public String createQuery() {
                // The column list is shared with tb_collect, so adding a column to CollectComic
                // changes both tables' SQL at once.
                return "INSERT OR REPLACE INTO `tb_history`(" + CollectDaoImpl.COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryComic value) {
                // Accepted because HistoryComic is a CollectComic.
                CollectDaoImpl.bindComic(stmt, value);
            }
        };
    }

    @Override
    public void insert(HistoryComic comic) {
        // Commits only if the insert succeeds; otherwise the write is rolled back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfHistoryComic.insert(comic);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<HistoryComic> queryAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_history ORDER BY lastReadTime DESC", 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final List<HistoryComic> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The fresh HistoryComic passes through readComic and comes back as the same type,
                // so no cast is needed.
                _result.add(CollectDaoImpl.readComic(_cursor, new HistoryComic()));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
