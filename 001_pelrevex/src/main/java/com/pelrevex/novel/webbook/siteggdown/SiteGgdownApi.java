/*
 * Gives the ggdown parsers one shared client that fetches book, table-of-contents and chapter
 * pages as raw HTML strings. getInstance creates the client on its first call and reuses it
 * afterwards. Its BookService uses the site root as base and is built by the base class's
 * alternative Retrofit helper.
 */
package com.pelrevex.novel.webbook.siteggdown;

import com.pelrevex.novel.api.BaseApi;
import com.pelrevex.novel.webbook.source.BookService;

import rx.Observable;

public class SiteGgdownApi extends BaseApi {
    public static SiteGgdownApi instance;
    private BookService service = createAlternativeRetrofit("http://www.ggdown.com/").create(BookService.class);

    public static SiteGgdownApi getInstance() {
        if (instance == null) {
            instance = new SiteGgdownApi();
        }
        return instance;
    }

    public Observable<String> fetchBookInfoPage(String url) {
        return service.bookInfo(url);
    }

    public Observable<String> fetchTocPage(String url) {
        return service.toc(url);
    }

    public Observable<String> fetchContentPage(String url) {
        return service.content(url);
    }
}
