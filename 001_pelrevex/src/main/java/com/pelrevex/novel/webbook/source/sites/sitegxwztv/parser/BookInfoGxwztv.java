/*
 * Parses a gxwztv book page into a BookInfoBean, reading every field from the "bookinfo" block.
 * The chapter list is on a separate page, whose URL is taken from the read button.
 */
package com.pelrevex.novel.webbook.source.sites.sitegxwztv.parser;

import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.source.BookInfoTask;
import com.pelrevex.novel.webbook.source.SiteApi;

import rx.Observable;

/**
 * Book page of gxwztv: the "bookinfo" block; its read button links the chapter list page.
 */
public class BookInfoGxwztv extends BookInfoTask {

    public BookInfoGxwztv(String bookUrl) {
        super("https://www.gxwztv.com", bookUrl);
    }

    @Override
    public Observable<BookInfoBean> getBookInfo() {
        return SiteApi.getInstance().bookInfo(bookUrl).map(document -> {
            BookInfoBean bean = newBookInfo();
            bean.name = document.select(".bookinfo h1").text();
            bean.author = document.select(".bookinfo .author").text();
            bean.coverUrl = document.select(".bookinfo img.cover").attr("abs:src");
            bean.introduce = document.select(".bookinfo .intro").text();
            // The absolute href of the read button becomes the TOC URL handed on to BookTocGxwztv;
            // it is empty if the button is missing.
            bean.chapterUrl = document.select(".bookinfo a.btn-read").attr("abs:href");
            return bean;
        });
    }
}
