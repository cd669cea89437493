/*
 * Declares no fields of its own; only the nested BookSource carries data, one object per source.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

/**
 * 书源列表：接口直接返回 BookSource 数组
 */
public class BookSourceListBean extends Base {

    public static class BookSource {

        public String _id;
        public String source;
        public String name;
    }
}
