/*
 * Scrapes a table-of-contents page with Jsoup and builds a BookMixAToc from its links, caching the
 * result under the page link.
 */
package com.pelrevex.novel.usecase.impl.book;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

import rx.Observable;

/**
 * The chapter list of a custom book: every titled link on its table-of-contents page that points
 * below the page's own folder.
 */
public class BookTocUseCase extends CacheUseCase<BookMixAToc> {
    private final String link;

    public BookTocUseCase(String link) {
        this.link = link;
    }

    @Override
    protected TypeToken<BookMixAToc> getTypeToken() {
        return new TypeToken<BookMixAToc>() {
        };
    }

    @Override
    public Observable<BookMixAToc> fetchFromNetwork() {
        // fromCallable defers the blocking fetch until subscription, and any IOException from
        // Jsoup becomes onError.
        return Observable.fromCallable(() -> {
            // The folder keeps its trailing slash: a/b/index.html gives a/b/. A link with no slash
            // gives an empty folder, which every non-empty href then matches.
            String folder = link.substring(0, link.lastIndexOf('/') + 1);
            BookMixAToc toc = new BookMixAToc();
            toc.chapters = new ArrayList<>();
            for (Element a : Jsoup.connect(link).get().select("a[href]")) {
                // absUrl resolves a relative href against the page's address and gives an empty
                // string when it can't, which the length test below rejects.
                String href = a.absUrl("href");
                // The length test drops a link to the folder itself; chapters keep page order, and
                // a link that appears twice is added twice.
                if (href.startsWith(folder) && href.length() > folder.length() && !a.text().trim().isEmpty()) {
                    BookMixAToc.Chapter chapter = new BookMixAToc.Chapter();
                    chapter.title = a.text().trim();
                    chapter.link = href;
                    toc.chapters.add(chapter);
                }
            }
            return toc;
        });
    }

    @Override
    protected String getCacheKey() {
        // Keyed by the full link, so two books sharing one page share an entry.
        return "custom_toc_" + link;
    }
}
