/*
 * Declares the Room queries for the tb_read_record table: save a comic's progress by its link, and
 * read it back.
 */
package com.pelrevex.comic.lib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pelrevex.comic.lib.db.bean.ReadRecord;

@Dao
public interface ReadRecordDao {
    /**
     * Keyed on comicUrl, so each save takes the place of that comic's earlier record.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ReadRecord record);

    /**
     * Matches at most one row, because comicUrl is the primary key.
     */
    @Query("SELECT * FROM tb_read_record WHERE comicUrl = ?")
    ReadRecord query(String comicUrl);
}
