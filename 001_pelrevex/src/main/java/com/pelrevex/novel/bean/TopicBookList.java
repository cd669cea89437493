/*
 * Adds to Base the list of book lists, which stays null until something assigns it.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 主题书单
 */
public class TopicBookList extends Base {

    public List<TopicBookListBean> bookLists;
}
