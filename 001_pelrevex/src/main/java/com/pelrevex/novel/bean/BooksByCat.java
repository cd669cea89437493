/*
 * Books listed under a category, each with id, title, author, cover and short intro as public
 * fields.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 分类下的书籍
 */
public class BooksByCat extends Base {

    public List<BookBean> books;

    public static class BookBean {

        public String _id;
        public String title;
        public String author;
        public String cover;
        public String shortIntro;
    }
}
