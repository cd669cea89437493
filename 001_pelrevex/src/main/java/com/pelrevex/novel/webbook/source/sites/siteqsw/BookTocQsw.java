/*
 * Reads the qsw chapter list from the "listmain" block. A dt heading restarts the collected links,
 * so the newest-chapter block that precedes the full list is thrown away.
 */
package com.pelrevex.novel.webbook.source.sites.siteqsw;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.webbook.source.SiteApi;
import com.pelrevex.novel.webbook.source.TocTask;

import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Chapter list of qsw: the "listmain" list repeats the newest chapters under a first heading, so
 * only the links after its last heading are the book's chapters.
 */
public class BookTocQsw extends TocTask {

    public BookTocQsw(String bookUrl) {
        super(bookUrl);
    }

    @Override
    public Observable<BookMixAToc> getToc() {
        return SiteApi.getInstance().toc(bookUrl).map(document -> {
            List<Element> links = new ArrayList<>();
            // Walks dt and dd in page order. For dt, 3 dd, dt, 100 dd, the second dt clears the 3
            // links, leaving 100; with no dt at all, every link is kept.
            for (Element e : document.select(".listmain dl").first().children()) {
                if (e.tagName().equals("dt")) {
                    links.clear();
                } else {
                    links.addAll(e.select("a"));
                }
            }
            return toToc(links);
        });
    }
}
