/*
 * A Room entity for the tb_read_record table, with one progress row for each comic link.
 */
package com.pelrevex.comic.lib.db.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A comic's reading progress: the chapter (index in the group named chapterListTitle) and page.
 */
@Entity(tableName = "tb_read_record", indices = {@Index(value = "comicUrl", unique = true)})
public class ReadRecord {
    // The key is @NonNull and so starts as ""; saving again for the same comicUrl takes the place
    // of the earlier row.
    @PrimaryKey
    @NonNull
    public String comicUrl = "";
    public int chapterId;
    public String chapterUrl;
    public String chapterName;
    // The page position inside the chapter.
    public int pagePos;
    public String chapterListTitle;
}
