/*
 * Builds one category page address from the category address, the sort and the page number. It
 * fetches that page through ComicHttpClient and parses its comic items with ComicPageParser. The
 * page address is part of the cache key, so each category, sort and page combination is cached
 * separately.
 */
package com.pelrevex.comic.lib.usecase.fetch;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.comic.lib.usecase.base.BaseUseCase;
import com.pelrevex.comic.lib.usecase.bean.CategoryComicBean;
import com.pelrevex.comic.lib.usecase.remote.site.ComicHttpClient;

import rx.Observable;
import rx.functions.Func1;

/**
 * One page (36 comics) of a category, sorted by 0 人气, 1 更新 or 2 发布:
 * categoryUrl + sort + "/" + page + "/".
 */
public class CategoryComicRequest extends BaseUseCase<CategoryComicBean> {

    /**
     * Indexed by sortType, so 0 gives click, 1 gives update and 2 gives post. Any other value
     * throws ArrayIndexOutOfBoundsException in the constructor.
     */
    private static final String[] SORTS = {"click", "update", "post"};

    private String pageUrl;

    public CategoryComicRequest(String categoryUrl, int page) {
        this(categoryUrl, page, 0);
    }

    public CategoryComicRequest(String categoryUrl, int page, int sortType) {
        // The parts are joined with no separator before the sort, so categoryUrl must end with a
        // slash. For example, page 2 sorted by update appends update/2/.
        pageUrl = categoryUrl + SORTS[sortType] + "/" + page + "/";
    }

    public void setFirstPage(boolean firstPage) {
        // Only the first page shows the cached copy before the network copy; later pages emit only
        // the network copy.
        setRefresh(firstPage);
    }

    @Override
    protected String getCacheKey() {
        return super.getCacheKey() + "_" + pageUrl;
    }

    @Override
    protected TypeToken<CategoryComicBean> getTypeToken() {
        return new TypeToken<CategoryComicBean>() {
        };
    }

    @Override
    public Observable<CategoryComicBean> load() {
        return ComicHttpClient.getInstance().getService().getCategory(pageUrl)
                .map(new Func1<String, CategoryComicBean>() {
                    @Override
                    public CategoryComicBean call(String html) {
                        CategoryComicBean bean = new CategoryComicBean();
                        bean.categoryComicItems = ComicPageParser.parse(html);
                        return bean;
                    }
                });
    }
}
