/*
 * Loads the book lists recommended for one book from BookApi, cached per book.
 */
package com.pelrevex.novel.usecase.impl.book;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.RecommendBookList;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class GetRecommendBookListUseCase extends CacheUseCase<RecommendBookList> {
    private final String bookId;

    public GetRecommendBookListUseCase(String bookId) {
        this.bookId = bookId;
    }

    @Override
    protected TypeToken<RecommendBookList> getTypeToken() {
        return new TypeToken<RecommendBookList>() {
        };
    }

    @Override
    public Observable<RecommendBookList> fetchFromNetwork() {
        // The second argument is a fixed string and is not in the cache key, so changing it would
        // still reuse entries stored under the old value.
        return BookApi.getInstance().getBookListRecommend(bookId, "3");
    }

    @Override
    protected String getCacheKey() {
        return "RecommendBookList_" + bookId;
    }
}
