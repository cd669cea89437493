/*
 * Loads a page of topic book lists filtered by duration, sort, tag and gender from BookApi, cached
 * under a key of all six arguments.
 */
package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.TopicBookList;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class TopicBookListUseCase extends CacheUseCase<TopicBookList> {
    private final String duration;
    private final String sort;
    private final int start;
    private final int limit;
    private final String tag;
    private final String gender;

    public TopicBookListUseCase(String duration, String sort, int start, int limit, String tag, String gender) {
        this.duration = duration;
        this.sort = sort;
        this.start = start;
        this.limit = limit;
        this.tag = tag;
        this.gender = gender;
    }

    @Override
    protected TypeToken<TopicBookList> getTypeToken() {
        return new TypeToken<TopicBookList>() {
        };
    }

    @Override
    public Observable<TopicBookList> fetchFromNetwork() {
        // Unlike the (start, end) requests, limit is passed as given, not derived.
        return BookApi.getInstance().getBookLists(duration, sort, start, limit, tag, gender);
    }

    @Override
    protected String getCacheKey() {
        // Every argument is in the key, so different filters never share an entry; a null tag or
        // gender appears as the text null. setUseCache is never called, so the base default
        // applies.
        return "TopicBookList_" + duration + "_" + sort + "_" + start + "_" + limit + "_" + tag + "_" + gender;
    }
}
