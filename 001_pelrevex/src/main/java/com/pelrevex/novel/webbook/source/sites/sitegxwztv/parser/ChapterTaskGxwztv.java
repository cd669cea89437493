/*
 * Fetches one gxwztv chapter page through SiteApi. It passes the "h1#title" text and the
 * "txtContent" element to toChapter, with the site root fixed.
 */
package com.pelrevex.novel.webbook.source.sites.sitegxwztv.parser;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.webbook.source.ChapterTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Chapter page of gxwztv: the title "h1#title", one paragraph a "p" in "txtContent".
 */
public class ChapterTaskGxwztv extends ChapterTask {

    public ChapterTaskGxwztv(String bookId, String chapterUrl, int index) {
        super(bookId, "https://www.gxwztv.com", chapterUrl, index);
    }

    @Override
    public Observable<ReadChapter> getContent() {
        return SiteApi.getInstance().content(chapterUrl)
                .map(document -> toChapter(document.select("h1#title").text(), document.getElementById("txtContent")));
    }
}
