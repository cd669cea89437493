/*
 * Loads books recommended alongside one book from BookApi, cached per book.
 */
package com.pelrevex.novel.usecase.impl.book;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.Recommend;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class GetRecommendUseCase extends CacheUseCase<Recommend> {
    private final String bookId;

    public GetRecommendUseCase(String bookId) {
        this.bookId = bookId;
    }

    @Override
    protected TypeToken<Recommend> getTypeToken() {
        return new TypeToken<Recommend>() {
        };
    }

    @Override
    public Observable<Recommend> fetchFromNetwork() {
        return BookApi.getInstance().getRecommendByBook(bookId);
    }

    @Override
    protected String getCacheKey() {
        // RecommendByBook_ keeps these apart from RecommendUseCase's Recommend_ entries per
        // gender, which hold the same type.
        return "RecommendByBook_" + bookId;
    }
}
