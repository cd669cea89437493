/*
 * A lazily created singleton whose Retrofit uses the site converter. Its two methods each hand a
 * URL to NovelSiteService and return the fetched book or chapter page as an Observable of String.
 */
package com.pelrevex.novel.api;

import rx.Observable;

public class NovelSiteApi extends BaseApi {

    public static NovelSiteApi instance;

    public static NovelSiteApi getInstance() {
        if (null == instance) {
            instance = new NovelSiteApi();
        }
        return instance;
    }

    private NovelSiteService service = createSiteRetrofit("http://www.23us.so/").create(NovelSiteService.class);

    public Observable<String> fetchChapterPage(String url) {
        return service.getChapterPage(url);
    }

    public Observable<String> fetchBookPage(String url) {
        return service.getBookPage(url);
    }
}
