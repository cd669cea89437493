/*
 * Retrofit interface that fetches chapter and book pages as text, with each call's address
 * supplied whole by the caller through @Url.
 */
package com.pelrevex.novel.api;

import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Pages of the 23us site, fetched by full or site-relative URL and returned as text.
 */
public interface NovelSiteService {
    @GET
    Observable<String> getChapterPage(@Url String url);

    @GET
    Observable<String> getBookPage(@Url String url);
}
