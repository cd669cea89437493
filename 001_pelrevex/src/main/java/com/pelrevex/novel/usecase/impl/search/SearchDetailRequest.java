/*
 * Searches books by keyword through BookApi and caches each result under its keyword.
 */
package com.pelrevex.novel.usecase.impl.search;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.SearchDetail;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class SearchDetailRequest extends CacheUseCase<SearchDetail> {
    private final String key;

    public SearchDetailRequest(String key) {
        this.key = key;
    }

    @Override
    protected TypeToken<SearchDetail> getTypeToken() {
        return new TypeToken<SearchDetail>() {
        };
    }

    @Override
    public Observable<SearchDetail> fetchFromNetwork() {
        return BookApi.getInstance().searchBooks(key);
    }

    @Override
    protected String getCacheKey() {
        // The keyword is used exactly as typed, so a difference in case or spacing makes a
        // separate entry.
        return "SearchDetail_" + key;
    }
}
