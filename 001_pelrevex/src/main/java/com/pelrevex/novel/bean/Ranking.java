/*
 * One ranking, reached as ranking.books. Its nested book type is shared with BookListDetail, whose
 * entries reuse it, so changing its fields affects both beans.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;
import com.pelrevex.novel.usecase.base.bean.BaseBean;

import java.util.List;

/**
 * 排行榜
 */
public class Ranking extends Base {

    public RankingBean ranking;

    public static class RankingBean {

        public List<BooksBean> books;

        /**
         * A BaseBean, since the random-book use cases emit one alone.
         */
        public static class BooksBean extends BaseBean {

            public String _id;
            public String title;
            public String author;
            public String cover;
            public String shortIntro;
        }
    }
}
