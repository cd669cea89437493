/*
 * Loads one page of a book's discussion threads, filtered by sort and type, from BookApi, and
 * caches it under a key built from every argument.
 */
package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.DiscussionList;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

/**
 * (start, end) is sent as (start, limit = end - start). Only the first page reads the cache, so a
 * later page is not appended twice.
 */
public class GetDiscussionList extends CacheUseCase<DiscussionList> {
    private final String book;
    private final String sort;
    private final String type;
    private final int start;
    private final int end;

    public GetDiscussionList(String book, String sort, String type, int start, int end) {
        this.book = book;
        this.sort = sort;
        this.type = type;
        this.start = start;
        this.end = end;
        // Only start decides this: (0, 20) reads the cache, while (20, 40) does not.
        setUseCache(start == 0);
    }

    @Override
    protected TypeToken<DiscussionList> getTypeToken() {
        return new TypeToken<DiscussionList>() {
        };
    }

    @Override
    public Observable<DiscussionList> fetchFromNetwork() {
        // For start 20 and end 40 this asks for 20 items from offset 20; an end below start gives
        // a negative limit, passed on as is.
        return BookApi.getInstance().getDiscussions(book, sort, type, start, end - start);
    }

    @Override
    protected String getCacheKey() {
        // Start and end are both in the key, so pages of different size never share an entry; a
        // null argument appears as the text null.
        return "DiscussionList_" + book + "_" + sort + "_" + type + "_" + start + "_" + end;
    }
}
