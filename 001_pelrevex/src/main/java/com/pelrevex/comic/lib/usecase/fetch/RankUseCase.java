/*
 * Loads the ranking page and emits one RankComicBean whose rankItems come from
 * ComicPageParser.parse. RecentUpdateUseCase and SearchUseCase use the same parser for their
 * lists. The getCacheKey override returns the base value unchanged, so the key carries no
 * per-instance text.
 */
package com.pelrevex.comic.lib.usecase.fetch;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.comic.lib.usecase.base.BaseUseCase;
import com.pelrevex.comic.lib.usecase.bean.RankComicBean;
import com.pelrevex.comic.lib.usecase.remote.site.ComicHttpClient;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RankUseCase extends BaseUseCase<RankComicBean> {

    @Override
    protected String getCacheKey() {
        return super.getCacheKey();
    }

    @Override
    protected TypeToken<RankComicBean> getTypeToken() {
        return new TypeToken<RankComicBean>() {
        };
    }

    @Override
    public Observable<RankComicBean> load() {
        // Fetches the fixed rank URL, and flatMap hands the HTML to parseRankPage.
        return ComicHttpClient.getInstance().getService().getRank("http://m.gufengmh.com/rank/")
                .flatMap(new Func1<String, Observable<RankComicBean>>() {
                    @Override
                    public Observable<RankComicBean> call(String html) {
                        return parseRankPage(html);
                    }
                });
    }

    private Observable<RankComicBean> parseRankPage(final String html) {
        return Observable.create(new Observable.OnSubscribe<RankComicBean>() {
            @Override
            public void call(Subscriber<? super RankComicBean> subscriber) {
                RankComicBean bean = new RankComicBean();
                bean.rankItems = ComicPageParser.parse(html);
                // Emits exactly one bean and then completes; an exception from the parser leaves
                // call before onNext.
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}
