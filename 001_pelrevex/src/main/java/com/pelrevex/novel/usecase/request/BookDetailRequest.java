/*
 * Adds nothing to RankingUseCase; the given id goes straight to the parent.
 */
package com.pelrevex.novel.usecase.request;

import com.pelrevex.novel.usecase.impl.RankingUseCase;

/**
 * Despite the name, loads the ranking with the given id (EndBookListActivity's finished books).
 */
public class BookDetailRequest extends RankingUseCase {

    public BookDetailRequest(String rankId) {
        super(rankId);
    }
}
