/*
 * Fetches a book author's works through the API, with caching from CacheUseCase.
 */
package com.pelrevex.novel.usecase.impl;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BooksByTag;
import com.pelrevex.novel.usecase.base.CacheUseCase;

import rx.Observable;

public class AuthorBooksUseCase extends CacheUseCase<BooksByTag> {
    private final String author;

    public AuthorBooksUseCase(String author) {
        this.author = author;
    }

    @Override
    protected TypeToken<BooksByTag> getTypeToken() {
        return new TypeToken<BooksByTag>() {
        };
    }

    @Override
    public Observable<BooksByTag> fetchFromNetwork() {
        return BookApi.getInstance().searchByAuthor(author);
    }

    @Override
    protected String getCacheKey() {
        // The key holds the author name, so each author's result is cached separately. For
        // example, "Foo" gives "AuthorBooks_Foo".
        return "AuthorBooks_" + author;
    }
}
