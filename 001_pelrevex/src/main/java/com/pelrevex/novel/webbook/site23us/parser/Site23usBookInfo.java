/*
 * Turns one book page of the 23us site into a BookInfoBean. getBookInfo fetches the HTML through
 * the shared Site23usApi and flatMaps it into loadBookInfo. That method parses the page with Jsoup
 * when subscribed, then emits one bean followed by completion. The name and author come from the
 * first h1 and h3 inside the first bdsub element. The cover and introduction are set empty.
 */
package com.pelrevex.novel.webbook.site23us.parser;

import com.pelrevex.novel.webbook.source.BookInfoTask;
import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.site23us.Site23usApi;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class Site23usBookInfo extends BookInfoTask {
    public Site23usBookInfo(String bookUrl) {
        super("http://www.23us.so/", bookUrl);
    }

    @Override
    public Observable<BookInfoBean> getBookInfo() {
        return Site23usApi.getInstance().fetchBookInfoPage(bookUrl)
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
                bookInfoBean.tag = "http://www.23us.so/";

                Document document = Jsoup.parse(page);
                // The page must contain a bdsub element that holds an h1 and an h3. If any is
                // missing, get(0) throws before onNext is reached, so no bean is emitted.
                Element content = document.getElementsByClass("bdsub").get(0);
                bookInfoBean.coverUrl = "";
                bookInfoBean.name = content.getElementsByTag("h1").get(0).text();
                // The text is trimmed, then every occurrence of the fixed label prefix is removed.
                // An h3 that reads the prefix followed by a name therefore yields just the name.
                bookInfoBean.author = content.getElementsByTag("h3").get(0).text().trim().replace("作者：", "");
                bookInfoBean.introduce = "";

                // The book page address doubles as the chapter list address.
                bookInfoBean.chapterUrl = bookUrl;
                bookInfoBean.origin = "http://www.23us.so/";
                subscriber.onNext(bookInfoBean);
                subscriber.onCompleted();
            }
        });
    }
}
