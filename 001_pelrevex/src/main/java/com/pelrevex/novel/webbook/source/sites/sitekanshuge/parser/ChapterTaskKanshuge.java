/*
 * Fetches one kanshuge chapter page through SiteApi, passing the "bookname" heading text and the
 * "booktext" element to toChapter.
 */
package com.pelrevex.novel.webbook.source.sites.sitekanshuge.parser;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.webbook.source.ChapterTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Chapter page of kanshuge: the title in "bookname", the text in "booktext" between line breaks.
 */
public class ChapterTaskKanshuge extends ChapterTask {

    public ChapterTaskKanshuge(String bookId, String chapterUrl, int index) {
        super(bookId, "http://www.kanshuge.co", chapterUrl, index);
    }

    @Override
    public Observable<ReadChapter> getContent() {
        return SiteApi.getInstance().content(chapterUrl)
                .map(document -> toChapter(document.select(".bookname h1").text(), document.getElementById("booktext")));
    }
}
