/*
 * A Room entity for the tb_history_search table, with one row per search term.
 */
package com.pelrevex.comic.lib.db.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * One search term; a term searched again replaces its row and becomes the newest.
 */
@Entity(tableName = "tb_history_search", indices = {@Index(value = "result", unique = true)})
public class HistorySearch {
    // Left at 0, it lets SQLite assign an id above the current highest one.
    @PrimaryKey(autoGenerate = true)
    public int id;
    // A unique index, so storing the same term again conflicts with the old row.
    public String result;
}
