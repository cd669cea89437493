/*
 * Fetches one page of books for a category and ranking type, cached per page by CacheUseCase.
 */
package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BooksByCat;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class BooksByCatUseCase extends CacheUseCase<BooksByCat> {
    private final String gender;
    private final String type;
    private final String major;
    private final String minor;
    private final int start;
    private final int limit;

    public BooksByCatUseCase(String gender, String type, String major, String minor, int start, int limit) {
        this.gender = gender;
        this.type = type;
        this.major = major;
        this.minor = minor;
        this.start = start;
        this.limit = limit;
    }

    @Override
    protected TypeToken<BooksByCat> getTypeToken() {
        return new TypeToken<BooksByCat>() {
        };
    }

    @Override
    public Observable<BooksByCat> fetchFromNetwork() {
        // Every field is passed to the API in the order the constructor received them.
        return BookApi.getInstance().getBooksByCategory(gender, type, major, minor, start, limit);
    }

    @Override
    protected String getCacheKey() {
        // All six inputs are part of the key, so each page is cached on its own. For example,
        // start 10 and limit 10 end in "_10_10". An empty minor gives two underscores in a row.
        return "BooksByCat_" + gender + "_" + type + "_" + major + "_" + minor + "_" + start + "_" + limit;
    }
}
