/*
 * Carries the chosen sort as a public String, stored exactly as passed, null included.
 */
package com.pelrevex.novel.bean.event;

/**
 * 排序选择事件
 */
public class SelectionEvent {

    public String sort;

    public SelectionEvent(String sort) {
        this.sort = sort;
    }
}
