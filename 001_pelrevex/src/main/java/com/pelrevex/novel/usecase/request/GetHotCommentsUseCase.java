/*
 * Loads the best comments for an id from BookApi, cached per id.
 */
package com.pelrevex.novel.usecase.request;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.CommentList;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class GetHotCommentsUseCase extends CacheUseCase<CommentList> {
    private final String id;

    public GetHotCommentsUseCase(String id) {
        this.id = id;
    }

    @Override
    protected TypeToken<CommentList> getTypeToken() {
        return new TypeToken<CommentList>() {
        };
    }

    @Override
    public Observable<CommentList> fetchFromNetwork() {
        return BookApi.getInstance().getBestComments(id);
    }

    @Override
    protected String getCacheKey() {
        // HotComments_ keeps these apart from GetCommentsPageUseCase's Comments_ pages, which hold
        // the same type.
        return "HotComments_" + id;
    }
}
