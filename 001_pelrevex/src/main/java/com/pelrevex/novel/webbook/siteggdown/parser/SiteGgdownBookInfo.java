/*
 * Reads a ggdown book page into a BookInfoBean. getBookInfo fetches the HTML through SiteGgdownApi
 * and flatMaps it into loadBookInfo. That method parses the page with Jsoup when subscribed, emits
 * a single bean, then completes. The title and author come from the first btitle element, and the
 * introduction from the first intro element. The cover is left empty.
 */
package com.pelrevex.novel.webbook.siteggdown.parser;

import com.pelrevex.novel.webbook.source.BookInfoTask;
import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.siteggdown.SiteGgdownApi;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class SiteGgdownBookInfo extends BookInfoTask {
    public SiteGgdownBookInfo(String bookUrl) {
        super("http://www.ggdown.com/", bookUrl);
    }

    @Override
    public Observable<BookInfoBean> getBookInfo() {
        return SiteGgdownApi.getInstance().fetchBookInfoPage(bookUrl)
                .flatMap(new Func1<String, Observable<BookInfoBean>>() {
                    @Override
                    public Observable<BookInfoBean> call(String page) {
                        return loadBookInfo(page, bookUrl);
                    }
                });
    }


    private Observable<BookInfoBean> loadBookInfo(final String page, final String bookUrl) {
        return Observable.create(new Observable.OnSubscribe<BookInfoBean>() {
            @Override
            public void call(Subscriber<? super BookInfoBean> subscriber) {
                BookInfoBean bookInfoBean = new BookInfoBean();
                bookInfoBean.noteUrl = bookUrl;
                bookInfoBean.origin = "http://www.ggdown.com/";
                bookInfoBean.tag = "http://www.ggdown.com/";

                Document document = Jsoup.parse(page);
                // The page needs a btitle element holding an h1 and an anchor, plus an intro
                // element. Any missing one makes get(0) throw, so onNext is never reached.
                Element content = document.getElementsByClass("btitle").get(0);
                bookInfoBean.coverUrl = "";
                bookInfoBean.name = content.getElementsByTag("h1").get(0).text();
                // The author is the text of the first link inside btitle, trimmed, with the fixed
                // label prefix removed wherever it occurs.
                bookInfoBean.author = content.getElementsByTag("a").get(0).text().trim().replace("作者：", "");
                bookInfoBean.introduce = document.getElementsByClass("intro").get(0).text().trim();
                // The same book page address is also used as the chapter list address.
                bookInfoBean.chapterUrl = bookUrl;
                subscriber.onNext(bookInfoBean);
                subscriber.onCompleted();
            }
        });
    }
}
