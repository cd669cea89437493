/*
 * A book's table of contents, with one entry per chapter holding its title, link and VIP flag.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 书籍目录
 */
public class BookMixAToc extends Base {

    public List<Chapter> chapters;

    public static class Chapter {

        public String title;
        public String link;
        public boolean isVip;
    }
}
