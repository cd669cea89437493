/*
 * Parses an x88dushu book page into a BookInfoBean. The right column gives the name, author and
 * intro, and the left column gives the cover.
 */
package com.pelrevex.novel.webbook.source.sites.sitex88dushu.parser;

import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.source.BookInfoTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Book page of x88dushu: name, "作者：" line and introduction on the right, the cover on the left;
 * the chapter list is on the same page.
 */
public class BookInfoX88 extends BookInfoTask {

    public BookInfoX88(String bookUrl) {
        super("https://www.x88dushu.com", bookUrl);
    }

    @Override
    public Observable<BookInfoBean> getBookInfo() {
        return SiteApi.getInstance().bookInfo(bookUrl).map(document -> {
            BookInfoBean bean = newBookInfo();
            bean.name = document.select(".rt h1").text();
            // Takes the first em of the "msg" line as the author and removes only its label.
            bean.author = document.select(".rt .msg em").first().text().replace("作者：", "");
            bean.coverUrl = document.select(".lf img").attr("abs:src");
            bean.introduce = document.select(".rt .intro").text();
            // The chapter list is on the book page, so the TOC URL is the book URL.
            bean.chapterUrl = bookUrl;
            return bean;
        });
    }
}
