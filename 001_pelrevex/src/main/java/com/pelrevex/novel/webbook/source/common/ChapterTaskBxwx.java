/*
 * Fetches one biquge-style chapter page through SiteApi and hands its heading text and content
 * element to ChapterTask's toChapter.
 */
package com.pelrevex.novel.webbook.source.common;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.webbook.source.ChapterTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Chapter page of the biquge-style sites: the title in "bookname", the text in "content".
 */
public class ChapterTaskBxwx extends ChapterTask {

    public ChapterTaskBxwx(String bookId, String chapterUrl, int index) {
        super(bookId, chapterUrl.substring(0, chapterUrl.indexOf('/', chapterUrl.indexOf("//") + 2) + 1), chapterUrl, index);
    }

    @Override
    public Observable<ReadChapter> getContent() {
        return SiteApi.getInstance().content(chapterUrl)
                .map(document -> toChapter(document.select(".bookname h1").text(), document.getElementById("content")));
    }
}
