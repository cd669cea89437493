/*
 * Parses a zwda book page into a BookInfoBean from its Open Graph meta tags rather than from
 * visible markup, so page layout changes do not affect it. read_url names the separate chapter
 * list page.
 */
package com.pelrevex.novel.webbook.source.sites.sitezwda.parser;

import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.source.BookInfoTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Book page of zwda: the book is described by its "og:" meta tags, read_url naming the chapter list.
 */
public class BookInfoZwda extends BookInfoTask {

    public BookInfoZwda(String bookUrl) {
        super("https://www.zwda.com", bookUrl);
    }

    @Override
    public Observable<BookInfoBean> getBookInfo() {
        return SiteApi.getInstance().bookInfo(bookUrl).map(document -> {
            BookInfoBean bean = newBookInfo();
            bean.name = document.select("meta[property=og:novel:book_name]").attr("content");
            bean.author = document.select("meta[property=og:novel:author]").attr("content");
            // "abs:content" resolves the image against the page URL; a missing tag gives an empty
            // string.
            bean.coverUrl = document.select("meta[property=og:image]").attr("abs:content");
            bean.introduce = document.select("meta[property=og:description]").attr("content");
            // The chapter list page URL, later fetched by BookTocZwda.
            bean.chapterUrl = document.select("meta[property=og:novel:read_url]").attr("abs:content");
            return bean;
        });
    }
}
