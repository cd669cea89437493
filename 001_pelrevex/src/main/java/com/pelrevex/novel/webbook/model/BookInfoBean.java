/*
 * Plain data holder whose public fields are filled by site parsers; noteUrl, tag and origin record
 * where the book came from.
 */
package com.pelrevex.novel.webbook.model;

import com.pelrevex.novel.usecase.base.bean.BaseBean;

/**
 * A book as a web site describes it; chapterUrl is the page of its table of contents.
 */
public class BookInfoBean extends BaseBean {
    public String noteUrl;
    public String tag;
    public String origin;
    public String name;
    public String author;
    public String coverUrl;
    public String introduce;
    public String chapterUrl;
}
