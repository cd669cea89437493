/*
 * Subclasses supply getBookInfo, which is served as fetchFromNetwork, and build their beans with
 * newBookInfo so URL and site are always set.
 */
package com.pelrevex.novel.webbook.source;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.webbook.model.BookInfoBean;

import rx.Observable;

/**
 * A book's info from its page on one site, cached per book URL.
 */
public abstract class BookInfoTask extends CacheUseCase<BookInfoBean> {
    protected final String site;
    protected String bookUrl;

    public BookInfoTask(String site, String bookUrl) {
        this.site = site;
        this.bookUrl = bookUrl;
    }

    public abstract Observable<BookInfoBean> getBookInfo();

    @Override
    public Observable<BookInfoBean> fetchFromNetwork() {
        return getBookInfo();
    }

    /** A bean for this book with its URL and site filled in. */
    protected BookInfoBean newBookInfo() {
        BookInfoBean bean = new BookInfoBean();
        bean.noteUrl = bookUrl;
        bean.tag = site;
        // The site link is stored both as tag and as origin.
        bean.origin = site;
        return bean;
    }

    @Override
    protected TypeToken<BookInfoBean> getTypeToken() {
        // The anonymous subclass keeps BookInfoBean as the type argument at run time.
        return new TypeToken<BookInfoBean>() {
        };
    }

    @Override
    protected String getCacheKey() {
        // The key joins the concrete class name and the URL, e.g. "QidianBookInfoUseCase_" plus
        // the URL, so two site classes never share an entry for one URL.
        return getClass().getSimpleName() + "_" + bookUrl;
    }
}
