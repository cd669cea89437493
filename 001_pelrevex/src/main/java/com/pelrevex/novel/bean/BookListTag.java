/*
 * Book-list tags in named groups: each DataBean pairs a group name with its tag strings.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 书单标签分组
 */
public class BookListTag extends Base {

    public List<DataBean> data;

    public static class DataBean {

        public String name;
        public List<String> tags;
    }
}
