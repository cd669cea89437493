/*
 * Recommended book lists, each with id, title, author, description, cover, book count and
 * collector count. Inside this class, the name RecommendBook means the nested type, not the
 * shelf-row class of the same package.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 推荐书单
 */
public class RecommendBookList extends Base {

    public List<RecommendBook> booklists;

    public static class RecommendBook {

        public String id;
        public String title;
        public String author;
        public String desc;
        public String cover;
        public int bookCount;
        public int collectorCount;
    }
}
