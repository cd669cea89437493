/*
 * Fetches a fixed ranking through BookApi and maps it to one of its books, drawn uniformly at
 * random on every emission.
 */
package com.pelrevex.novel.usecase.impl;

import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.usecase.base.NetworkUseCase;

import java.util.List;
import java.util.Random;

import rx.Observable;

/**
 * Emits one bare Ranking.RankingBean.BooksBean picked at random from the hot ranking.
 */
public class RandomBookUseCase extends NetworkUseCase<Ranking.RankingBean.BooksBean> {

    @Override
    public Observable<Ranking.RankingBean.BooksBean> createRemoteObservable() {
        return BookApi.getInstance().getRanking("54d42d92321052167dfb75e3").map(ranking -> {
            List<Ranking.RankingBean.BooksBean> books = ranking.ranking.books;
            // nextInt(size) gives 0 to size - 1; an empty book list makes nextInt throw, and the
            // stream then ends in onError.
            return books.get(new Random().nextInt(books.size()));
        });
    }
}
