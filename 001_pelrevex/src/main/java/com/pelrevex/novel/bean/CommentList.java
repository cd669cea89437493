/*
 * A page of comments. Each comment carries its text, time, floor number and author, and may also
 * name the floor and author it replies to. The Author type serves both comments and replies.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 评论列表
 */
public class CommentList extends Base {

    public List<CommentsBean> comments;

    public static class CommentsBean {

        public String content;
        public String created;
        public int floor;
        public Author author;
        /**
         * Null when the comment replies to nobody.
         */
        public ReplyTo replyTo;
    }

    public static class Author {

        public String avatar;
        public String nickname;
        public int lv;
    }

    public static class ReplyTo {

        public int floor;
        public Author author;
    }
}
