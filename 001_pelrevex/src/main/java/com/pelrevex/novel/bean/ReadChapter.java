/*
 * One chapter's content under chapter: title, body, cpContent, index and VIP flag, as public
 * fields with no logic.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

/**
 * 章节内容
 */
public class ReadChapter extends Base {

    public Chapter chapter;

    public static class Chapter {

        public String title;
        public String body;
        public String cpContent;
        /**
         * The chapter's index in its book, as the parsers and the reader use it.
         */
        public int currency;
        public boolean isVip;
    }
}
