/*
 * Ranking categories in male and female lists; each entry pairs an id with a title.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 排行榜分类
 */
public class RankCategory extends Base {

    public List<RankBean> male;
    public List<RankBean> female;

    public static class RankBean {
        public String _id;
        public String title;
    }
}
