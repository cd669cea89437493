/*
 * Chapter-list task for kanshuge. It fetches the book page and makes a chapter of every link
 * inside the "chapters" table, in page order.
 */
package com.pelrevex.novel.webbook.source.sites.sitekanshuge.parser;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.webbook.source.SiteApi;
import com.pelrevex.novel.webbook.source.TocTask;

import rx.Observable;

/**
 * Chapter list of kanshuge: the links of the "chapters" table.
 */
public class BookTocKanshuge extends TocTask {

    public BookTocKanshuge(String bookUrl) {
        super(bookUrl);
    }

    @Override
    public Observable<BookMixAToc> getToc() {
        return SiteApi.getInstance().toc(bookUrl).map(document -> toToc(document.select("table.chapters a")));
    }
}
