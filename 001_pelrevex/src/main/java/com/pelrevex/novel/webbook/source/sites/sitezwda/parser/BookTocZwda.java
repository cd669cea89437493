/*
 * Chapter-list task for zwda. It fetches the chapter list page and makes a chapter of every link
 * in "ul.chapter-list", in page order.
 */
package com.pelrevex.novel.webbook.source.sites.sitezwda.parser;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.webbook.source.SiteApi;
import com.pelrevex.novel.webbook.source.TocTask;

import rx.Observable;

/**
 * Chapter list page of zwda: the links of the "chapter-list".
 */
public class BookTocZwda extends TocTask {

    public BookTocZwda(String bookUrl) {
        super(bookUrl);
    }

    @Override
    public Observable<BookMixAToc> getToc() {
        return SiteApi.getInstance().toc(bookUrl).map(document -> toToc(document.select("ul.chapter-list a")));
    }
}
