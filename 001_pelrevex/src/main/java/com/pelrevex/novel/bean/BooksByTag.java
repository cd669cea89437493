/*
 * Books found by tag or author. Each TagBook adds a follower count, a retention ratio as text and
 * its own tags to the basic book fields.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 按标签或作者查到的书籍
 */
public class BooksByTag extends Base {

    public List<TagBook> books;

    public static class TagBook {

        public String _id;
        public String title;
        public String author;
        public String cover;
        public String shortIntro;
        public String retentionRatio;
        public int latelyFollower;
        public List<String> tags;
    }
}
