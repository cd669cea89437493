/*
 * Detail of a book list, reached as bookList.books[i].book, where each book reuses the ranking
 * book type.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 书单详情
 */
public class BookListDetail extends Base {

    public BookListBean bookList;

    public static class BookListBean {
        public List<BooksBean> books;
    }

    public static class BooksBean {
        public Ranking.RankingBean.BooksBean book;
    }
}
