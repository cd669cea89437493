/*
 * Loads one page of books carrying a tag from BookApi, cached per tag and range.
 */
package com.pelrevex.novel.usecase.request;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BooksByTag;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

/**
 * (start, end) is sent as (start, limit = end - start).
 */
public class BooksByTagRequest extends CacheUseCase<BooksByTag> {
    private final String tag;
    private final int start;
    private final int end;

    public BooksByTagRequest(String tag, int start, int end) {
        this.tag = tag;
        this.start = start;
        this.end = end;
    }

    @Override
    protected TypeToken<BooksByTag> getTypeToken() {
        return new TypeToken<BooksByTag>() {
        };
    }

    @Override
    public Observable<BooksByTag> fetchFromNetwork() {
        // (20, 40) asks for 20 books from offset 20.
        return BookApi.getInstance().getBooksByTags(tag, start, end - start);
    }

    @Override
    protected String getCacheKey() {
        // Unlike the discussion and review pages, setUseCache is never called here, so every page
        // uses the base default.
        return "BooksByTag_" + tag + "_" + start + "_" + end;
    }
}
