/*
 * Plain data describing one book: identity, cover, category, update time, intros, latest chapter,
 * counts and tags, all in public fields with no logic.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 书籍详情
 */
public class BookDetail extends Base {

    public String _id;
    public String title;
    public String author;
    public String cover;
    public String cat;
    /**
     * ISO 8601 time of the last update.
     */
    public String updated;
    /**
     * A percentage as text; may be empty.
     */
    public String retentionRatio;
    public String longIntro;
    public String lastChapter;
    /**
     * Counts are plain ints, unlike retentionRatio, which stays text here.
     */
    public int wordCount;
    public int latelyFollower;
    /**
     * Below 0 when unknown.
     */
    public int serializeWordCount;
    public int chaptersCount;
    public int postCount;
    public List<String> tags;
}
