/*
 * Adds nothing to BookTocUseCase; its argument goes to the parent constructor.
 */
package com.pelrevex.novel.usecase.request;

import com.pelrevex.novel.usecase.impl.BookTocUseCase;

public class TocRequest extends BookTocUseCase {

    public TocRequest(String bookId) {
        super(bookId);
    }
}
