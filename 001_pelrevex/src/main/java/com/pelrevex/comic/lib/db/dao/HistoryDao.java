/*
 * Declares the Room queries for the tb_history table: one upsert by linkUrl and one read of all
 * rows, newest first.
 */
package com.pelrevex.comic.lib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pelrevex.comic.lib.db.bean.HistoryComic;

import java.util.List;

@Dao
public interface HistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryComic comic);

    @Query("SELECT * FROM tb_history ORDER BY lastReadTime DESC")
    List<HistoryComic> queryAll();
}
