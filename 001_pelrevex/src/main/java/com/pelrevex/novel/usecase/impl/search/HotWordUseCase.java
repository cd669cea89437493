/*
 * Loads the search hot words from BookApi; it takes no arguments and keeps the base class's own
 * cache key.
 */
package com.pelrevex.novel.usecase.impl.search;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.HotWord;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class HotWordUseCase extends CacheUseCase<HotWord> {

    @Override
    protected TypeToken<HotWord> getTypeToken() {
        return new TypeToken<HotWord>() {
        };
    }

    @Override
    public Observable<HotWord> fetchFromNetwork() {
        return BookApi.getInstance().getHotWords();
    }
}
