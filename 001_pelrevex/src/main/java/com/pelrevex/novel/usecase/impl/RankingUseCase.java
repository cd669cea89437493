/*
 * Loads one ranking by id from BookApi, caches it per id, and unwraps both the cached and the
 * network results to bare Ranking items.
 */
package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.usecase.base.bean.ResponseResult;

import rx.Observable;

public class RankingUseCase extends CacheUseCase<Ranking> {
    private final String rankId;

    public RankingUseCase(String rankId) {
        this.rankId = rankId;
    }

    @Override
    protected TypeToken<Ranking> getTypeToken() {
        return new TypeToken<Ranking>() {
        };
    }

    @Override
    public Observable<Ranking> fetchFromNetwork() {
        return BookApi.getInstance().getRanking(rankId);
    }

    @Override
    protected String getCacheKey() {
        // One cache entry per rank id, e.g. Ranking_ followed by the id.
        return "Ranking_" + rankId;
    }

    /**
     * Emits bare Ranking items and skips the missing cache: DiscoverFragment zips five of these
     * streams and keeps only Ranking items.
     */
    @Override
    public Observable buildObservable() {
        // The cast assumes every non-null item is a ResponseResult; the source is dropped, so a
        // cached and a fresh Ranking look alike and ResultSubscriber reports both as source 2.
        return super.buildObservable().filter(result -> result != null)
                .map(result -> ((ResponseResult<Ranking>) result).data);
    }
}
