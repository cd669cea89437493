/*
 * Login result that holds a token and the user's profile, with the ok flag inherited from Base.
 */
package com.pelrevex.novel.bean.user;

import com.pelrevex.novel.bean.base.Base;

/**
 * 登录信息
 */
public class Login extends Base {

    public String token;

    public UserBean user;

    public static class UserBean {

        public String _id;
        public String nickname;
        public String avatar;
        public int exp;
        public int lv;
        public String gender;
        public String type;

        /**
         * Prints all seven profile fields with the strings in quotes; a null string shows as
         * 'null', and the token is not included.
         */
        @Override public String toString() {
            return "UserBean{" +
                    "_id='" + _id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", exp=" + exp +
                    ", lv=" + lv +
                    ", gender='" + gender + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
