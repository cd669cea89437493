/*
 * Fetches one page of a comic's chapter list as JSON from a fixed endpoint with Jsoup and parses
 * it into ManhuaDetailResponse through JsonUtils, caching each comic and page separately.
 */
package com.pelrevex.novel.usecase.impl.manhua;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.bean.manhua.ManhuaDetailResponse;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.utils.JsonUtils;

import org.jsoup.Jsoup;

import rx.Observable;

/**
 * One page of a comic's chapter list, with the comic itself.
 */
public class ManhuaDetailRequest extends CacheUseCase<ManhuaDetailResponse> {
    private final String mangaId;
    private final int page;

    public ManhuaDetailRequest(String mangaId, int page) {
        this.mangaId = mangaId;
        this.page = page;
    }

    @Override
    protected TypeToken<ManhuaDetailResponse> getTypeToken() {
        return new TypeToken<ManhuaDetailResponse>() {
        };
    }

    @Override
    public Observable<ManhuaDetailResponse> fetchFromNetwork() {
        // ignoreContentType lets Jsoup take a response that isn't HTML; the call blocks, so
        // fromCallable defers it to subscription and turns any IO or parse error into onError. The
        // page goes out as text under PageIndex.
        return Observable.fromCallable(() -> JsonUtils.fromJson(
                Jsoup.connect("http://www.ishuhui.net/ComicBooks/GetChapterList").data("id", mangaId)
                        .data("PageIndex", String.valueOf(page)).ignoreContentType(true).execute().body(),
                ManhuaDetailResponse.class));
    }

    @Override
    protected String getCacheKey() {
        // Comic 5, page 2 gives ManhuaDetail_5_2.
        return "ManhuaDetail_" + mangaId + "_" + page;
    }
}
