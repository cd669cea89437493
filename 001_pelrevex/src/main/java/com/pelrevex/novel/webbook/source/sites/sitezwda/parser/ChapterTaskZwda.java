/*
 * Fetches one zwda chapter page, passing the "h1.title" text and the "txt" element to toChapter.
 */
package com.pelrevex.novel.webbook.source.sites.sitezwda.parser;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.webbook.source.ChapterTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Chapter page of zwda: the title "h1.title", one paragraph a "p" in "txt".
 */
public class ChapterTaskZwda extends ChapterTask {

    public ChapterTaskZwda(String bookId, String chapterUrl, int index) {
        super(bookId, "https://www.zwda.com", chapterUrl, index);
    }

    @Override
    public Observable<ReadChapter> getContent() {
        return SiteApi.getInstance().content(chapterUrl)
                .map(document -> toChapter(document.select("h1.title").text(), document.getElementById("txt")));
    }
}
