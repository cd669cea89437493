/*
 * Base of the per-site chapter-list tasks. The subclass's getToc fetches and parses the list, and
 * fetchFromNetwork hands that result to the caching use case, which stores it under the class name
 * plus bookUrl. toToc is the shared step that turns anchor elements into chapters.
 */
package com.pelrevex.novel.webbook.source;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * A book's table of contents from one site, cached per TOC URL.
 */
public abstract class TocTask extends CacheUseCase<BookMixAToc> {
    /**
     * The page holding the chapter list; for some sites this is the book page itself.
     */
    protected String bookUrl;

    public TocTask(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public abstract Observable<BookMixAToc> getToc();

    @Override
    public Observable<BookMixAToc> fetchFromNetwork() {
        return getToc();
    }

    /** The chapters the links name, in page order, each with its absolute URL. */
    protected static BookMixAToc toToc(List<Element> links) {
        BookMixAToc toc = new BookMixAToc();
        toc.chapters = new ArrayList<>();
        for (Element a : links) {
            BookMixAToc.Chapter chapter = new BookMixAToc.Chapter();
            chapter.title = a.text();
            // Resolved against the document's base URL; gives an empty string when the href is
            // missing or cannot be made absolute.
            chapter.link = a.absUrl("href");
            toc.chapters.add(chapter);
        }
        return toc;
    }

    @Override
    protected TypeToken<BookMixAToc> getTypeToken() {
        return new TypeToken<BookMixAToc>() {
        };
    }

    @Override
    protected String getCacheKey() {
        // The class name keeps two sites' parsers of the same URL from sharing a cache entry.
        return getClass().getSimpleName() + "_" + bookUrl;
    }
}
