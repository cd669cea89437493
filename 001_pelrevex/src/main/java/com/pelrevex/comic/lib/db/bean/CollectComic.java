/*
 * A Room entity for the tb_collect table; fill copies a ComicItemBean plus the last-read chapter,
 * link and time into its public fields, which the DAO implementations bind and read.
 */
package com.pelrevex.comic.lib.db.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;

/**
 * A collected comic, keyed by its link; recentChapter holds the item's recentTitle.
 */
@Entity(tableName = "tb_collect", indices = {@Index(value = "linkUrl", unique = true)})
public class CollectComic {
    public String imageUrl;
    public String title;
    public String desc;
    @PrimaryKey
    @NonNull
    public String linkUrl = "";
    public String author;
    public String type;
    public String updateTime;
    public String recentChapter;
    public String recentLinkUrl;
    public String lastReadChapter;
    public String lastReadLinkUrl;
    // Stored as text; fill writes the long from its caller as a decimal string, and queryAll sorts
    // by this column.
    public String lastReadTime;

    // Overwrites every field, linkUrl and so the key included; a null item throws
    // NullPointerException before any field is set.
    public void fill(ComicItemBean item, String lastReadChapter, String lastReadLinkUrl, long lastReadTime) {
        imageUrl = item.imageUrl;
        title = item.title;
        desc = item.desc;
        linkUrl = item.linkUrl;
        author = item.author;
        type = item.type;
        updateTime = item.updateTime;
        recentChapter = item.recentTitle;
        recentLinkUrl = item.recentLinkUrl;
        this.lastReadChapter = lastReadChapter;
        this.lastReadLinkUrl = lastReadLinkUrl;
        this.lastReadTime = String.valueOf(lastReadTime);
    }
}
