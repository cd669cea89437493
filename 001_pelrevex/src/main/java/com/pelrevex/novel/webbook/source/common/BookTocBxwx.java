/*
 * Chapter-list task for biquge-style sites. It fetches bookUrl through SiteApi, and toToc turns
 * every link under the "list" block's dd entries into a chapter, in page order.
 */
package com.pelrevex.novel.webbook.source.common;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.webbook.source.SiteApi;
import com.pelrevex.novel.webbook.source.TocTask;

import rx.Observable;

/**
 * Chapter list of the biquge-style sites: the links of the "list" block.
 */
public class BookTocBxwx extends TocTask {

    public BookTocBxwx(String bookUrl) {
        super(bookUrl);
    }

    @Override
    public Observable<BookMixAToc> getToc() {
        return SiteApi.getInstance().toc(bookUrl).map(document -> toToc(document.select("#list dd a")));
    }
}
