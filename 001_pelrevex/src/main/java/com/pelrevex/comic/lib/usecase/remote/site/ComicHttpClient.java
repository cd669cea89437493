/*
 * Lazily creates one Retrofit service for the site. The scalars converter returns each response
 * body as a String, and the RxJava adapter returns it as an Observable. Every method takes its
 * address through @Url, which is resolved against AppConfig.baseUrl, so callers build the
 * addresses themselves and parse the HTML themselves.
 */
package com.pelrevex.comic.lib.usecase.remote.site;

import com.pelrevex.comic.lib.config.AppConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Fetches the comic site's pages as HTML text.
 */
public class ComicHttpClient {

    private static ComicHttpClient instance;

    private final ComicService service;

    private ComicHttpClient() {
        // Retrofit requires a base URL that ends in a slash; relative @Url values then resolve
        // under it.
        service = new Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl + "/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ComicService.class);
    }

    /**
     * synchronized, so concurrent first calls still create only one client.
     */
    public static synchronized ComicHttpClient getInstance() {
        if (instance == null) {
            instance = new ComicHttpClient();
        }
        return instance;
    }

    public ComicService getService() {
        return service;
    }

    public interface ComicService {
        /**
         * All seven methods are plain GETs of a given address and differ only in name.
         */
        @GET
        Observable<String> getIndex(@Url String url);

        @GET
        Observable<String> getRank(@Url String url);

        @GET
        Observable<String> getUpdate(@Url String url);

        @GET
        Observable<String> getSearch(@Url String url);

        @GET
        Observable<String> getCategory(@Url String url);

        @GET
        Observable<String> getDetail(@Url String url);

        @GET
        Observable<String> getChapter(@Url String url);
    }
}
