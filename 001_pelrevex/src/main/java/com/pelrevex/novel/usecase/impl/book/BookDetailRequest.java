/*
 * Loads one book's detail by id from BookApi, cached per book under a BookDetail_ key.
 */
package com.pelrevex.novel.usecase.impl.book;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BookDetail;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class BookDetailRequest extends CacheUseCase<BookDetail> {
    private final String bookId;

    public BookDetailRequest(String bookId) {
        this.bookId = bookId;
    }

    @Override
    protected TypeToken<BookDetail> getTypeToken() {
        return new TypeToken<BookDetail>() {
        };
    }

    @Override
    public Observable<BookDetail> fetchFromNetwork() {
        return BookApi.getInstance().getBookDetail(bookId);
    }

    @Override
    protected String getCacheKey() {
        // One entry per book id, so reopening a book can use its earlier detail; id abc gives
        // BookDetail_abc.
        return "BookDetail_" + bookId;
    }
}
