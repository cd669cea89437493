/*
 * Fetches the newest chapters of several comics as JSON from a fixed endpoint with Jsoup and
 * parses them into ManhuaRecommend, cached per id list.
 */
package com.pelrevex.novel.usecase.impl.manhua;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.bean.manhua.ManhuaRecommend;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.utils.JsonUtils;

import org.jsoup.Jsoup;

import rx.Observable;

/**
 * The newest chapters of the given comics, ids as "[2, 12, 10]".
 */
public class ManhuaRecommendRequest extends CacheUseCase<ManhuaRecommend> {
    private final String ids;

    public ManhuaRecommendRequest(String ids) {
        this.ids = ids;
    }

    @Override
    protected TypeToken<ManhuaRecommend> getTypeToken() {
        return new TypeToken<ManhuaRecommend>() {
        };
    }

    @Override
    public Observable<ManhuaRecommend> fetchFromNetwork() {
        // The ids string goes out unchanged as one form field; the blocking call runs at
        // subscription, and failures reach onError.
        return Observable.fromCallable(() -> JsonUtils.fromJson(
                Jsoup.connect("http://www.ishuhui.net/ComicBooks/GetNewChapters").data("ids", ids)
                        .ignoreContentType(true).execute().body(), ManhuaRecommend.class));
    }

    @Override
    protected String getCacheKey() {
        // The key holds the ids text as given, so "[2, 12]" and "[2,12]" are different entries.
        return "ManhuaRecommend_" + ids;
    }
}
