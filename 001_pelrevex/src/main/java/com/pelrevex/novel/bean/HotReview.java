/*
 * Book reviews, each with a title, content and author, and a helpful count held in helpful.yes.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 书评列表
 */
public class HotReview extends Base {

    public List<Review> reviews;

    public static class Review {

        public String _id;
        public String title;
        public String content;
        public Author author;
        public Helpful helpful;
    }

    public static class Author {

        public String avatar;
        public String nickname;
        public int lv;
    }

    public static class Helpful {

        public int yes;
    }
}
