/*
 * List of followed users with the ok flag inherited from Base; each entry holds an id, a name,
 * counters and an avatar.
 */
package com.pelrevex.novel.bean.user;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 关注者列表
 */
public class Following extends Base {

    public List<FollowingsBean> followings;

    public static class FollowingsBean {

        public String _id;
        public String nickname;
        public int followers;
        public int followings;
        public int tweets;
        public String avatar;
    }
}
