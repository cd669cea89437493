/*
 * Process-wide holder of one Retrofit BookService. Each public method fetches the raw HTML at a
 * full URL and parses it with Jsoup, using that URL as the base, so the site parsers' absUrl and
 * "abs:" lookups give absolute links.
 */
package com.pelrevex.novel.webbook.source;

import com.pelrevex.novel.api.BaseApi;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import rx.Observable;

/**
 * Fetches the pages of the sites that have no API class of their own, parsed with their own URL as
 * the base of relative links. Every page is asked for by its full URL, so the base URL goes unused.
 */
public class SiteApi extends BaseApi {
    private static SiteApi instance;
    private BookService service = createRawRetrofit("http://www.23us.so/").create(BookService.class);

    /**
     * synchronized so two threads calling at once cannot each create an instance; every site task
     * shares the one returned.
     */
    public static synchronized SiteApi getInstance() {
        if (instance == null) {
            instance = new SiteApi();
        }
        return instance;
    }

    public Observable<Document> search(String url) {
        return parse(service.search(url), url);
    }

    public Observable<Document> bookInfo(String url) {
        return parse(service.bookInfo(url), url);
    }

    public Observable<Document> toc(String url) {
        return parse(service.toc(url), url);
    }

    public Observable<Document> content(String url) {
        return parse(service.content(url), url);
    }

    private static Observable<Document> parse(Observable<String> page, final String url) {
        // The base URI matters: without it, relative hrefs cannot be resolved and "abs:"
        // attributes come back as empty strings.
        return page.map(html -> Jsoup.parse(html, url));
    }
}
