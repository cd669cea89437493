/*
 * Loads one discussion by id from BookApi, cached under a Discussion_ key per id.
 */
package com.pelrevex.novel.usecase.request;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.Discussion;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class GetDiscussionUseCase extends CacheUseCase<Discussion> {
    private final String id;

    public GetDiscussionUseCase(String id) {
        this.id = id;
    }

    @Override
    protected TypeToken<Discussion> getTypeToken() {
        return new TypeToken<Discussion>() {
        };
    }

    @Override
    public Observable<Discussion> fetchFromNetwork() {
        return BookApi.getInstance().getDiscussion(id);
    }

    @Override
    protected String getCacheKey() {
        // One entry per id; a null id appears as the text null.
        return "Discussion_" + id;
    }
}
