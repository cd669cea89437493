/*
 * A list of discussion posts, each with its type, state, creation time, comment and like counts,
 * and an author. This Author carries a level, unlike the Author type in Discussion, which is a
 * separate class.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 书籍讨论帖列表
 */
public class DiscussionList extends Base {

    public List<PostsBean> posts;

    public static class PostsBean {

        public String _id;
        public String title;
        /**
         * "vote" for a poll.
         */
        public String type;
        /**
         * "hot", "distillate" or another state.
         */
        public String state;
        /**
         * ISO 8601 time.
         */
        public String created;
        public int commentCount;
        public int likeCount;
        public Author author;
    }

    public static class Author {

        public String avatar;
        public String nickname;
        public int lv;
    }
}
