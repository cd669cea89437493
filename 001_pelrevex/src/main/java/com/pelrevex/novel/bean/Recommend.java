/*
 * Recommended books, each held as the shelf-row type RecommendBook.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 推荐书籍
 */
public class Recommend extends Base {

    public List<RecommendBook> books;
}
