/*
 * Runs a keyword search for one result page. The constructor builds searchUrl once, load downloads
 * it, and parseSearchPage reads both the result items and the page count from the returned HTML.
 * Cache entries are kept apart per keyword and page.
 */
package com.pelrevex.comic.lib.usecase.fetch;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.comic.lib.usecase.base.BaseUseCase;
import com.pelrevex.comic.lib.usecase.bean.SearchResponse;
import com.pelrevex.comic.lib.usecase.remote.site.ComicHttpClient;
import com.pelrevex.comic.lib.utils.CollectionUtils;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class SearchUseCase extends BaseUseCase<SearchResponse> {

    private String keyword;
    private int page;

    private String searchUrl = "";

    public SearchUseCase(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
        // keyword is inserted percent-encoded and page as a decimal. For example, keyword "abc" with
        // page 2 gives the query keywords=abc&page=2.
        searchUrl = String.format("http://m.gufengmh.com/search/?keywords=%s&page=%d", Uri.encode(keyword), page);
    }

    /**
     * Uses the raw keyword, not the encoded form in searchUrl: keyword "abc" with page 2 appends
     * "_abc_2" to the base key.
     */
    @Override
    protected String getCacheKey() {
        // The key holds the keyword and the page.
        return super.getCacheKey() + "_" + keyword + "_" + page;
    }

    @Override
    protected TypeToken<SearchResponse> getTypeToken() {
        return new TypeToken<SearchResponse>() {
        };
    }

    @Override
    public Observable<SearchResponse> load() {
        // Fetches searchUrl as the constructor built it; no other code here sets it.
        return ComicHttpClient.getInstance().getService().getSearch(searchUrl)
                .flatMap(new Func1<String, Observable<SearchResponse>>() {
                    @Override
                    public Observable<SearchResponse> call(String html) {
                        return parseSearchPage(html);
                    }
                });
    }

    /**
     * Public, so HTML already at hand can be parsed without going through load.
     */
    public Observable<SearchResponse> parseSearchPage(final String html) {
        return Observable.create(new Observable.OnSubscribe<SearchResponse>() {
            @Override
            public void call(Subscriber<? super SearchResponse> subscriber) {
                SearchResponse response = new SearchResponse();
                // The same emitted string is passed both to ComicPageParser.parse and to Jsoup.parse.
                response.searchItems = ComicPageParser.parse(html);
                Document doc = Jsoup.parse(html);
                List<Element> pageEles = doc.getElementsByClass("pagination");
                // With no "pagination" element, the result counts as a single page.
                if (CollectionUtils.isEmpty(pageEles)) {
                    response.totalPage = 1;
                } else {
                    Element pageDiv = pageEles.get(0);
                    Elements liEles = pageDiv.getElementsByTag("li");
                    if (CollectionUtils.isEmpty(liEles)) {
                        response.totalPage = 1;
                    } else {
                        // The li count of the first pagination element minus 2, so seven li give
                        // totalPage 5. No lower bound is applied, so two li give 0 and one gives
                        // -1.
                        response.totalPage = CollectionUtils.size(liEles) - 2;
                    }
                }
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        });

    }
}
