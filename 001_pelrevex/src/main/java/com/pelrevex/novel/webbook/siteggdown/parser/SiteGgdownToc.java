/*
 * Builds a ggdown book's chapter list from its table-of-contents page. getToc fetches the HTML
 * through SiteGgdownApi, then loadToc parses it with Jsoup when subscribed. It walks the dd
 * entries inside the first chapterlist element in document order and emits one BookMixAToc before
 * completing. An entry that fails to parse is logged and skipped, and the rest of the list is
 * still built.
 */
package com.pelrevex.novel.webbook.siteggdown.parser;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.webbook.source.TocTask;
import com.pelrevex.novel.webbook.siteggdown.SiteGgdownApi;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class SiteGgdownToc extends TocTask {
    public SiteGgdownToc(String bookUrl) {
        super(bookUrl);
    }

    @Override
    public Observable<BookMixAToc> getToc() {
        return SiteGgdownApi.getInstance().fetchTocPage(bookUrl)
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
                // A page without a chapterlist element makes get(0) throw before any chapter is
                // read.
                Element element = document.getElementsByClass("chapterlist").get(0);
                Elements elements = element.getElementsByTag("dd");
                BookMixAToc bookMixAToc = new BookMixAToc();
                List<BookMixAToc.Chapter> chapters = new ArrayList<>();
                for (int i = 0; i < elements.size(); i++) {
                    // Because of this per-entry catch, a dd without an anchor is left out, so the
                    // list can be shorter than the number of dd entries. For example, three
                    // entries where the second has no link give two chapters.
                    try {
                        BookMixAToc.Chapter chapter = new BookMixAToc.Chapter();
                        // The href is appended to the book address as plain text with no separator
                        // added. A relative href such as 12.html therefore becomes the book
                        // address immediately followed by 12.html.
                        chapter.link = bookUrl + elements.get(i).getElementsByTag("a").get(0).attr("href");
                        chapter.title = elements.get(i).getElementsByTag("a").get(0).text();
                        chapters.add(chapter);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                bookMixAToc.chapters = chapters;
                subscriber.onNext(bookMixAToc);
                subscriber.onCompleted();
            }
        });
    }
}
