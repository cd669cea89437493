/*
 * Book detail by id; the use case adds nothing to BookDetailRequest.
 */
package com.pelrevex.novel.usecase.book.detail;

import com.pelrevex.novel.usecase.impl.book.BookDetailRequest;

public class BookDetailUseCase extends BookDetailRequest {

    public BookDetailUseCase(String id) {
        super(id);
    }
}
