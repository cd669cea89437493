/*
 * Chapter-list task for gxwztv. It fetches the separate chapter list page and makes a chapter of
 * every link inside "chapters", in page order.
 */
package com.pelrevex.novel.webbook.source.sites.sitegxwztv.parser;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.webbook.source.SiteApi;
import com.pelrevex.novel.webbook.source.TocTask;

import rx.Observable;

/**
 * Chapter list page of gxwztv: the links of "chapters".
 */
public class BookTocGxwztv extends TocTask {

    public BookTocGxwztv(String bookUrl) {
        super(bookUrl);
    }

    @Override
    public Observable<BookMixAToc> getToc() {
        return SiteApi.getInstance().toc(bookUrl).map(document -> toToc(document.select("#chapters a")));
    }
}
