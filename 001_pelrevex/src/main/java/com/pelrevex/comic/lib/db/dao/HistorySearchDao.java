/*
 * Declares the Room queries for the tb_history_search table: upsert terms, read the newest, and
 * delete all.
 */
package com.pelrevex.comic.lib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pelrevex.comic.lib.db.bean.HistorySearch;

import java.util.List;

@Dao
public interface HistorySearchDao {
    /**
     * With the unique index on result, a term that is already stored has its old row replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistorySearch... searches);

    /**
     * The highest ids come first, so the terms stored most recently lead the list.
     */
    @Query("SELECT * FROM tb_history_search ORDER BY id DESC LIMIT ?")
    List<HistorySearch> queryLatest(int limit);

    @Query("DELETE FROM tb_history_search")
    void clear();
}
