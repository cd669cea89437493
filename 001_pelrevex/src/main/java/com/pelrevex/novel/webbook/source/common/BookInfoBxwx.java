/*
 * Parses a biquge-style book page into a BookInfoBean through SiteApi. The site root passed to
 * BookInfoTask is cut from the book URL itself, so one class serves any host with this layout.
 */
package com.pelrevex.novel.webbook.source.common;

import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.source.BookInfoTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Book page of the biquge-style sites: "info" block with the name and a "作者：" line, "intro",
 * the cover in "fmimg"; the chapter list is on the same page.
 */
public class BookInfoBxwx extends BookInfoTask {

    public BookInfoBxwx(String bookUrl) {
        super(bookUrl.substring(0, bookUrl.indexOf('/', bookUrl.indexOf("//") + 2) + 1), bookUrl);
    }

    @Override
    public Observable<BookInfoBean> getBookInfo() {
        return SiteApi.getInstance().bookInfo(bookUrl).map(document -> {
            BookInfoBean bean = newBookInfo();
            bean.name = document.select("#info h1").text();
            // The first "#info p" paragraph is taken as the author line; only its label is
            // removed, then the spaces around it.
            bean.author = document.select("#info p").first().text().replace("作者：", "").trim();
            bean.coverUrl = document.select("#fmimg img").attr("abs:src");
            bean.introduce = document.select("#intro").text();
            // The chapter list sits on this same page, so the TOC URL is the book URL.
            bean.chapterUrl = bookUrl;
            return bean;
        });
    }
}
