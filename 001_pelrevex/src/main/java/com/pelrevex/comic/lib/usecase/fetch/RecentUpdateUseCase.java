/*
 * Loads the update listing page and emits one RecentComicBean whose recentItems come from
 * ComicPageParser.parse. The items therefore have the same shape as ranking and search results.
 * getCacheKey adds nothing to the base key, since this use case holds no parameters.
 */
package com.pelrevex.comic.lib.usecase.fetch;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.comic.lib.usecase.base.BaseUseCase;
import com.pelrevex.comic.lib.usecase.bean.RecentComicBean;
import com.pelrevex.comic.lib.usecase.remote.site.ComicHttpClient;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RecentUpdateUseCase extends BaseUseCase<RecentComicBean> {

    @Override
    protected String getCacheKey() {
        return super.getCacheKey();
    }

    @Override
    protected TypeToken<RecentComicBean> getTypeToken() {
        return new TypeToken<RecentComicBean>() {
        };
    }

    @Override
    public Observable<RecentComicBean> load() {
        // flatMap turns the downloaded HTML string into one bean through parseRecentPage.
        return ComicHttpClient.getInstance().getService().getUpdate("http://m.gufengmh.com/update")
                .flatMap(new Func1<String, Observable<RecentComicBean>>() {
                    @Override
                    public Observable<RecentComicBean> call(String html) {
                        return parseRecentPage(html);
                    }
                });
    }

    private Observable<RecentComicBean> parseRecentPage(final String html) {
        return Observable.create(new Observable.OnSubscribe<RecentComicBean>() {
            @Override
            public void call(Subscriber<? super RecentComicBean> subscriber) {
                RecentComicBean bean = new RecentComicBean();
                bean.recentItems = ComicPageParser.parse(html);
                // onNext runs once and is followed by onCompleted, so each subscription delivers a
                // single value.
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}
