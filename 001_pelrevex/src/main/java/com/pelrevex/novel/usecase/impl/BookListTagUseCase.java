/*
 * Fetches the book-list tags. With no getCacheKey override, the cache key is whatever CacheUseCase
 * provides by default.
 */
package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BookListTag;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class BookListTagUseCase extends CacheUseCase<BookListTag> {

    @Override
    protected TypeToken<BookListTag> getTypeToken() {
        return new TypeToken<BookListTag>() {
        };
    }

    @Override
    public Observable<BookListTag> fetchFromNetwork() {
        return BookApi.getInstance().getBookListTags();
    }
}
