/*
 * One discussion post with its title, content, creation time and comment count, and an author
 * reduced to avatar and nickname.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

/**
 * 讨论帖详情
 */
public class Discussion extends Base {

    public PostBean post;

    public static class PostBean {

        public String title;
        public String content;
        /**
         * ISO 8601 time.
         */
        public String created;
        public int commentCount;
        public Author author;
    }

    public static class Author {

        public String avatar;
        public String nickname;
    }
}
