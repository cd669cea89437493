/*
 * Adds a list of SearchBook entries to Base; retentionRatio there is a String, while
 * RecommendHistoryBook keeps it as a double.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 模糊搜索结果
 */
public class SearchDetail extends Base {

    public List<SearchBook> books;

    public static class SearchBook {

        public String _id;
        public String title;
        public String author;
        public String cover;
        public int latelyFollower;
        public String retentionRatio;
    }
}
