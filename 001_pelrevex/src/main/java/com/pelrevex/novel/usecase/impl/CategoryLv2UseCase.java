/*
 * Loads the second-level category list from BookApi, with caching left to CacheUseCase; no cache
 * key is overridden here, so the base class's own key applies.
 */
package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.CategoryBeanLv2;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class CategoryLv2UseCase extends CacheUseCase<CategoryBeanLv2> {

    /**
     * The anonymous subclass keeps CategoryBeanLv2 as a runtime type, which erasure would
     * otherwise lose.
     */
    @Override
    protected TypeToken<CategoryBeanLv2> getTypeToken() {
        return new TypeToken<CategoryBeanLv2>() {
        };
    }

    @Override
    public Observable<CategoryBeanLv2> fetchFromNetwork() {
        return BookApi.getInstance().getCategoriesLv2();
    }
}
