/*
 * Retrofit interface in which a bare @GET with @Url makes each call request exactly the address
 * given, returning the body as a String Observable.
 */
package com.pelrevex.novel.webbook.source;

import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Fetches a novel site's pages as text, each by its full URL.
 */
public interface BookService {
    @GET
    Observable<String> search(@Url String url);

    @GET
    Observable<String> bookInfo(@Url String url);

    @GET
    Observable<String> toc(@Url String url);

    @GET
    Observable<String> content(@Url String url);
}
