/*
 * Chapter-list task for x88dushu. It fetches the book page and makes a chapter of every link
 * inside "mulu", in page order.
 */
package com.pelrevex.novel.webbook.source.sites.sitex88dushu.parser;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.webbook.source.SiteApi;
import com.pelrevex.novel.webbook.source.TocTask;

import rx.Observable;

/**
 * Chapter list of x88dushu: the links of the "mulu" block.
 */
public class BookTocX88 extends TocTask {

    public BookTocX88(String bookUrl) {
        super(bookUrl);
    }

    @Override
    public Observable<BookMixAToc> getToc() {
        return SiteApi.getInstance().toc(bookUrl).map(document -> toToc(document.select(".mulu a")));
    }
}
