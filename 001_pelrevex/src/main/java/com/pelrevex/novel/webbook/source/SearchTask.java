/*
 * Builds one cached search request per site, book name, author and page. A subclass supplies the
 * search URL and parses the fetched page. fetchFromNetwork sends that URL through SiteApi, runs
 * the subclass parser on the document, then stamps every book with the site. root and encodedName
 * help subclasses build their URLs. The cache key and type token let the base use case store and
 * restore each page's SearchBookListBean apart from the others.
 */
package com.pelrevex.novel.webbook.source;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.webbook.BookSourceItem;
import com.pelrevex.novel.webbook.model.SearchBookListBean;

import org.jsoup.nodes.Document;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import rx.Observable;

/**
 * One page (from 0) of one site's search for a book name. The site's search page is fetched and
 * parsed by the subclass; each book found gets the site as its tag and the site's name as origin.
 */
public abstract class SearchTask extends CacheUseCase<SearchBookListBean> {
    /**
     * Serves both as the root of the search URL (through root) and as the tag looked up in
     * BookSourceItem.
     */
    protected final String site;
    protected final String name;
    protected final String author;
    protected final int page;

    public SearchTask(String site, String name, String author, int page) {
        this.site = site;
        this.name = name;
        this.author = author;
        this.page = page;
    }

    /** The URL of the search page asked for. */
    protected abstract String getSearchUrl();

    /**
     * Must return a list, even an empty one, and never null, because fetchFromNetwork loops over
     * it without a check.
     */
    protected abstract List<SearchBookListBean.SearchBookBean> parseBooks(Document document);

    @Override
    public Observable<SearchBookListBean> fetchFromNetwork() {
        return SiteApi.getInstance().search(getSearchUrl()).map(document -> {
            SearchBookListBean result = new SearchBookListBean();
            result.list = parseBooks(document);
            // When no BookSourceItem matches the site, origin falls back to the site string
            // itself.
            BookSourceItem item = BookSourceItem.valueOfTag(site);
            for (SearchBookListBean.SearchBookBean book : result.list) {
                book.tag = site;
                book.origin = item != null ? item.name : site;
            }
            return result;
        });
    }

    /** The site's root without a trailing slash, e.g. "https://www.qsw.la". */
    protected String root() {
        return site.replaceAll("/+$", "");
    }

    protected String encodedName() {
        try {
            // Every JVM supports UTF-8, so the catch only rethrows a checked exception; a space in
            // the name comes out as "+".
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected TypeToken<SearchBookListBean> getTypeToken() {
        return new TypeToken<SearchBookListBean>() {
        };
    }

    @Override
    protected String getCacheKey() {
        // author is part of the key although the URL builders use only the name, so the same name
        // searched with another author is cached separately.
        return getClass().getSimpleName() + "_" + site + "_" + name + "_" + author + "_" + page;
    }
}
