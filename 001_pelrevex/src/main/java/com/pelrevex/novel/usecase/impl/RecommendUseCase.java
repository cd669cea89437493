/*
 * Loads recommended books for one gender from BookApi, with the caller choosing whether the cache
 * is read.
 */
package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.Recommend;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class RecommendUseCase extends CacheUseCase<Recommend> {
    private final String gender;

    public RecommendUseCase(String gender, boolean useCache) {
        this.gender = gender;
        // Set in the constructor, so the choice is fixed for this instance; a refresh can pass
        // false.
        setUseCache(useCache);
    }

    @Override
    protected TypeToken<Recommend> getTypeToken() {
        return new TypeToken<Recommend>() {
        };
    }

    @Override
    public Observable<Recommend> fetchFromNetwork() {
        return BookApi.getInstance().getRecommend(gender);
    }

    @Override
    protected String getCacheKey() {
        // Differs from GetRecommendUseCase's RecommendByBook_ keys, though both cache Recommend.
        return "Recommend_" + gender;
    }
}
