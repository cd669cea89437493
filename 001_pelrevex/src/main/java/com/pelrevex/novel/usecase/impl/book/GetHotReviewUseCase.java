/*
 * Loads a book's best reviews from BookApi, cached once per book.
 */
package com.pelrevex.novel.usecase.impl.book;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.HotReview;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class GetHotReviewUseCase extends CacheUseCase<HotReview> {
    private final String bookId;

    public GetHotReviewUseCase(String bookId) {
        this.bookId = bookId;
    }

    @Override
    protected TypeToken<HotReview> getTypeToken() {
        return new TypeToken<HotReview>() {
        };
    }

    @Override
    public Observable<HotReview> fetchFromNetwork() {
        return BookApi.getInstance().getBestReviews(bookId);
    }

    @Override
    protected String getCacheKey() {
        // The HotReview_ prefix keeps these apart from GetHotReviewList's ReviewList_ pages, which
        // hold the same type.
        return "HotReview_" + bookId;
    }
}
