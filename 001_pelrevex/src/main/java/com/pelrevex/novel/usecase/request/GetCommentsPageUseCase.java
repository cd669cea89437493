/*
 * Loads one page of comments for an id from BookApi, cached per id and range.
 */
package com.pelrevex.novel.usecase.request;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.CommentList;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

/**
 * (start, end) is sent as (start, limit = end - start).
 */
public class GetCommentsPageUseCase extends CacheUseCase<CommentList> {
    private final String id;
    private final int start;
    private final int end;

    public GetCommentsPageUseCase(String id, int start, int end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }

    @Override
    protected TypeToken<CommentList> getTypeToken() {
        return new TypeToken<CommentList>() {
        };
    }

    @Override
    public Observable<CommentList> fetchFromNetwork() {
        // (0, 20) asks for 20 comments from offset 0.
        return BookApi.getInstance().getComments(id, start, end - start);
    }

    @Override
    protected String getCacheKey() {
        // Start and end are both in the key, so differently sized pages never share an entry.
        return "Comments_" + id + "_" + start + "_" + end;
    }
}
