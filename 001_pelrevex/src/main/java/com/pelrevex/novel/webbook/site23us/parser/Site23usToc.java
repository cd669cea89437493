/*
 * Builds the chapter list of a 23us book from its table-of-contents page. getToc fetches the HTML
 * through Site23usApi, then loadToc parses it with Jsoup when subscribed. Chapters follow the
 * document order of elements with class L. Each chapter takes its link and title from the first
 * anchor in its element. A single BookMixAToc is emitted, followed by completion.
 */
package com.pelrevex.novel.webbook.site23us.parser;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.webbook.source.TocTask;
import com.pelrevex.novel.webbook.site23us.Site23usApi;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class Site23usToc extends TocTask {
    public Site23usToc(String bookUrl) {
        super(bookUrl);
    }

    @Override
    public Observable<BookMixAToc> getToc() {
        return Site23usApi.getInstance().fetchTocPage(bookUrl)
                .flatMap(new Func1<String, Observable<BookMixAToc>>() {
                    @Override
                    public Observable<BookMixAToc> call(String page) {
                        return loadToc(page);
                    }
                });
    }

    private Observable<BookMixAToc> loadToc(final String page) {
        return Observable.create(new Observable.OnSubscribe<BookMixAToc>() {
            @Override
            public void call(Subscriber<? super BookMixAToc> subscriber) {
                Document document = Jsoup.parse(page);
                // If no element matches, the loop does nothing and an empty chapter list is still
                // emitted.
                Elements elements = document.getElementsByClass("L");
                BookMixAToc bookMixAToc = new BookMixAToc();
                List<BookMixAToc.Chapter> chapters = new ArrayList<>();
                for (int i = 0; i < elements.size(); i++) {
                    BookMixAToc.Chapter chapter = new BookMixAToc.Chapter();
                    // Every L element must contain an anchor; on one that lacks it, get(0) throws
                    // and no list is emitted. The href is stored exactly as written in the page,
                    // without being joined to the book address.
                    chapter.link = elements.get(i).getElementsByTag("a").get(0).attr("href");
                    chapter.title = elements.get(i).getElementsByTag("a").get(0).text();
                    chapters.add(chapter);
                }
                bookMixAToc.chapters = chapters;
                subscriber.onNext(bookMixAToc);
                subscriber.onCompleted();
            }
        });
    }
}
