package com.pelrevex.comic.lib.db.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

/**
 * A comic that has been read, with the same columns as a collected one.
 */
@Entity(tableName = "tb_history", indices = {@Index(value = "linkUrl", unique = true)})
public class HistoryComic extends CollectComic {
}
