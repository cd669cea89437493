/*
 * Fetches one x88dushu chapter page, passing the "novel" heading text and the first "yd_text2"
 * element to toChapter.
 */
package com.pelrevex.novel.webbook.source.sites.sitex88dushu.parser;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.webbook.source.ChapterTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Chapter page of x88dushu: the title in "novel", the text in "yd_text2" between line breaks.
 */
public class ChapterTaskX88 extends ChapterTask {

    public ChapterTaskX88(String bookId, String chapterUrl, int index) {
        super(bookId, "https://www.x88dushu.com", chapterUrl, index);
    }

    @Override
    public Observable<ReadChapter> getContent() {
        // The text block is found by class, not id, so first() picks it; it gives null when there
        // is none.
        return SiteApi.getInstance().content(chapterUrl)
                .map(document -> toChapter(document.select(".novel h1").text(), document.select(".yd_text2").first()));
    }
}
