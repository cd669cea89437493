/*
 * Sends search queries and page fetches for one novel site through a single shared instance.
 * getInstance creates the object on its first call and returns that same object afterwards. The
 * BookService is built once per instance, with the site root as its base, by a helper inherited
 * from BaseApi. search assembles a complete external search address. The three fetch methods pass
 * a page address straight to the service and emit the raw HTML as a string.
 */
package com.pelrevex.novel.webbook.site23us;

import android.net.Uri;

import com.pelrevex.novel.api.BaseApi;
import com.pelrevex.novel.webbook.source.BookService;

import rx.Observable;

public class Site23usApi extends BaseApi {
    public static Site23usApi instance;
    private BookService service = createRawRetrofit("http://www.23us.so/").create(BookService.class);

    public static Site23usApi getInstance() {
        if (instance == null) {
            instance = new Site23usApi();
        }
        return instance;
    }

    public Observable<String> search(final String key, final int page) {
        // The query goes out as a complete absolute address to an external site-search endpoint,
        // not as a path under the service base. Uri.Builder encodes each appended value, so a key
        // with spaces or non-ASCII characters is escaped in the URL.
        Uri.Builder builder = Uri.parse("https://zhannei.baidu.com/cse/search").buildUpon();
        builder.appendQueryParameter("q", key);
        // The page number is turned into text by concatenation, so page 2 is sent as p=2.
        builder.appendQueryParameter("p", "" + page);
        builder.appendQueryParameter("s", "YOUR_BAIDU_CSE_ID");
        builder.appendQueryParameter("area", "1");
        return service.search(builder.toString());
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
