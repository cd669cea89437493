/*
 * Loads one page of a book's reviews in a given sort order from BookApi, cached under a key of
 * book, sort and range.
 */
package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.HotReview;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

/**
 * (start, end) is sent as (start, limit = end - start). Only the first page reads the cache, so a
 * later page is not appended twice.
 */
public class GetHotReviewList extends CacheUseCase<HotReview> {
    private final String book;
    private final String sort;
    private final int start;
    private final int end;

    public GetHotReviewList(String book, String sort, int start, int end) {
        this.book = book;
        this.sort = sort;
        this.start = start;
        this.end = end;
        setUseCache(start == 0);
    }

    @Override
    protected TypeToken<HotReview> getTypeToken() {
        return new TypeToken<HotReview>() {
        };
    }

    @Override
    public Observable<HotReview> fetchFromNetwork() {
        // (0, 20) asks for 20 reviews from offset 0.
        return BookApi.getInstance().getReviewsByBook(book, sort, start, end - start);
    }

    @Override
    protected String getCacheKey() {
        // The ReviewList_ prefix keeps these pages apart from GetHotReviewUseCase's HotReview_
        // entries, though both cache HotReview.
        return "ReviewList_" + book + "_" + sort + "_" + start + "_" + end;
    }
}
