/*
 * Downloads one chapter's text from its URL through BookApi, stamps it with the caller's chapter
 * index and stores it with ChapterCacheManager before passing it on.
 */
package com.pelrevex.novel.usecase.impl;

import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.usecase.base.NetworkUseCase;

import rx.Observable;

/**
 * Emits a bare ReadChapter whose currency is the chapter index, after saving its text.
 */
public class ChapterContentUseCase extends NetworkUseCase<ReadChapter> {
    private final String bookId;
    private final String url;
    private final int chapter;

    public ChapterContentUseCase(String bookId, String url, int chapter) {
        this.bookId = bookId;
        this.url = url;
        this.chapter = chapter;
    }

    @Override
    public Observable<ReadChapter> createRemoteObservable() {
        // A failed request never reaches map, so nothing is saved and the error goes straight to
        // the subscriber.
        return BookApi.getInstance().getChapter(url).map(readChapter -> {
            // The response's own value is overwritten first, so the saved copy and the emitted one
            // carry the same index.
            readChapter.chapter.currency = chapter;
            ChapterCacheManager.getInstance().saveChapter(bookId, chapter, readChapter.chapter);
            return readChapter;
        });
    }
}
