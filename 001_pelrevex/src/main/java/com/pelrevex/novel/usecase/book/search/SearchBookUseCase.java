/*
 * Book search by title; the use case adds nothing to SearchDetailRequest.
 */
package com.pelrevex.novel.usecase.book.search;

import com.pelrevex.novel.usecase.impl.search.SearchDetailRequest;

public class SearchBookUseCase extends SearchDetailRequest {

    public SearchBookUseCase(String title) {
        super(title);
    }
}
