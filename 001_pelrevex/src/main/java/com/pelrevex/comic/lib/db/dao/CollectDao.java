/*
 * Declares the Room queries for the tb_collect table; CollectDaoImpl puts them into practice.
 */
package com.pelrevex.comic.lib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pelrevex.comic.lib.db.bean.CollectComic;

import java.util.List;

@Dao
public interface CollectDao {
    /**
     * REPLACE means that saving a linkUrl already stored takes the place of the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CollectComic comic);

    @Query("DELETE FROM tb_collect WHERE linkUrl = ?")
    void delete(String linkUrl);

    @Query("SELECT * FROM tb_collect WHERE linkUrl = ?")
    CollectComic query(String linkUrl);

    /**
     * Newest first, ordered by the text in lastReadTime.
     */
    @Query("SELECT * FROM tb_collect ORDER BY lastReadTime DESC")
    List<CollectComic> queryAll();
}
