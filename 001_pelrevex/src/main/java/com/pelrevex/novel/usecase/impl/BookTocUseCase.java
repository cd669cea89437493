package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

/**
 * The chapter list of a book from the API, read from the book's chosen source (by default the
 * book id itself).
 */
public class BookTocUseCase extends CacheUseCase<BookMixAToc> {
    private final String bookId;

    public BookTocUseCase(String bookId) {
        this.bookId = bookId;
    }

    @Override
    protected TypeToken<BookMixAToc> getTypeToken() {
        return new TypeToken<BookMixAToc>() {
        };
    }

    @Override
    public Observable<BookMixAToc> fetchFromNetwork() {
        // The source is read when the fetch runs, not at construction. A source chosen after the
        // request is built still applies.
        return BookApi.getInstance().getBookMixToc(SettingsManager.getInstance().getBookSource(bookId), "chapters");
    }

    @Override
    protected String getCacheKey() {
        // The key holds only the book id, not the source. Tables of contents from different
        // sources share one cache entry.
        return bookId + "-bookToc";
    }
}
