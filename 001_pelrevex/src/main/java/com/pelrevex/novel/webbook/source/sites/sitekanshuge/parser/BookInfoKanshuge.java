/*
 * Parses a kanshuge book page into a BookInfoBean. Name, author line, cover and intro sit in the
 * "info" blocks, and the chapter table is on the same page, so chapterUrl is the book URL.
 */
package com.pelrevex.novel.webbook.source.sites.sitekanshuge.parser;

import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.source.BookInfoTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Book page of kanshuge: "maininfo" with the name, an author line whose label is padded with
 * spaces, "intro" and the cover; the chapter table is on the same page.
 */
public class BookInfoKanshuge extends BookInfoTask {

    public BookInfoKanshuge(String bookUrl) {
        super("http://www.kanshuge.co", bookUrl);
    }

    @Override
    public Observable<BookInfoBean> getBookInfo() {
        return SiteApi.getInstance().bookInfo(bookUrl).map(document -> {
            BookInfoBean bean = newBookInfo();
            String author = document.select("#info p").first().text();
            bean.name = document.select("#info h1").text();
            // The label is padded with spaces, so cutting after the full-width colon is more
            // robust than replacing a fixed label: "作  者：X" gives "X". Without a colon, indexOf
            // gives -1 and the whole line is kept.
            bean.author = author.substring(author.indexOf('：') + 1);
            bean.coverUrl = document.select("#fmimg img").attr("abs:src");
            bean.introduce = document.select("#intro").text();
            bean.chapterUrl = bookUrl;
            return bean;
        });
    }
}
