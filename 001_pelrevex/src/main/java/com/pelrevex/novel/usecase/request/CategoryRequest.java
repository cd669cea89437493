/*
 * Loads the top-level category list from BookApi; no cache key is overridden, so the base class's
 * own key applies.
 */
package com.pelrevex.novel.usecase.request;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.CategoryBean;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class CategoryRequest extends CacheUseCase<CategoryBean> {

    @Override
    protected TypeToken<CategoryBean> getTypeToken() {
        return new TypeToken<CategoryBean>() {
        };
    }

    @Override
    public Observable<CategoryBean> fetchFromNetwork() {
        return BookApi.getInstance().getCategories();
    }
}
