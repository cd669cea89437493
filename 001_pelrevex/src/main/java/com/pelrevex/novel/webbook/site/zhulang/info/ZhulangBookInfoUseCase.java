/*
 * Builds the task with the ZHULANG discover link as its site plus the page URL. It loads the page
 * through SiteApi as a jsoup Document and reads name and author from its og:novel meta tags into a
 * fresh bean. Other content fields stay null.
 */
package com.pelrevex.novel.webbook.site.zhulang.info;

import com.pelrevex.novel.config.DiscoverItem;
import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.source.BookInfoTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import org.jsoup.nodes.Document;

import rx.Observable;
import rx.functions.Func1;

/**
 * Name and author of a book from its page on Zhulang (ZHULANG), cached per page URL.
 */
public class ZhulangBookInfoUseCase extends BookInfoTask {

    public ZhulangBookInfoUseCase(String pageUrl) {
        super(DiscoverItem.ZHULANG.link, pageUrl);
    }

    @Override
    public Observable<BookInfoBean> getBookInfo() {
        return SiteApi.getInstance().bookInfo(bookUrl).map(new Func1<Document, BookInfoBean>() {
            @Override
            public BookInfoBean call(Document document) {
                BookInfoBean bean = newBookInfo();
                // When the meta tag is missing, attr yields "", so the bean carries empty strings
                // instead of failing.
                bean.name = document.select("meta[property=og:novel:book_name]").attr("content");
                bean.author = document.select("meta[property=og:novel:author]").attr("content");
                return bean;
            }
        });
    }
}
