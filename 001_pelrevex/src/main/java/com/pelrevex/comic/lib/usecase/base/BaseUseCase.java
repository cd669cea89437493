/*
 * Gives each request a cache-then-network pipeline. execute builds a cached stream and a network
 * stream, concatenates them for a refresh, subscribes on the io scheduler and delivers on the main
 * thread. Subclasses supply load to fetch and parse a page, getTypeToken for Gson, and, where one
 * class serves many addresses, a getCacheKey that includes the address. fetch fails at once with
 * code -3 when there is no network; otherwise each network result is written to the disk cache
 * before it is emitted.
 */
package com.pelrevex.comic.lib.usecase.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;
import com.pelrevex.comic.lib.usecase.cache.DiskCacheManager;
import com.pelrevex.comic.lib.usecase.exception.NetException;
import com.pelrevex.comic.lib.utils.AppContext;
import com.pelrevex.comic.lib.utils.NetworkUtils;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Emits the cached copy first (tag 1) when this is a refresh, then the network copy (tag 2), which
 * is saved to the cache as JSON. Work runs in the background, results arrive on the main thread.
 */
public abstract class BaseUseCase<T extends BaseResponse> implements UseCase<T> {

    /**
     * A refresh (a first page) shows the cached copy first; a later page skips it, so cached items
     * are not appended twice.
     */
    private boolean refresh = true;

    protected abstract TypeToken<T> getTypeToken();

    public abstract Observable<T> load();

    /**
     * 默认使用类名作为缓存key
     */
    protected String getCacheKey() {
        // Every instance of one class shares this key unless a subclass appends its address.
        return getClass().getSimpleName();
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    protected T getCached() {
        String json = DiskCacheManager.getCache(getCacheKey());
        // Deserializes with the subclass's type token so the generic T survives erasure. A missing
        // cache entry gives null.
        return json == null ? null : new Gson().<T>fromJson(json, getTypeToken().getType());
    }

    protected void saveToCache(T data) {
        DiskCacheManager.putCache(getCacheKey(), new Gson().toJson(data));
    }

    public Observable<T> fetch() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            // Code -3 lets subscribers tell the no-network case apart from other errors.
            return Observable.error(new NetException(-3, "网络已断开，请打开网络"));
        }
        return load().map(new Func1<T, T>() {
            @Override
            public T call(T data) {
                // The cache is written only on a successful network result, so a failed fetch
                // leaves the old copy in place.
                saveToCache(data);
                return data;
            }
        });
    }

    @Override
    public Subscription execute(Subscriber<T> subscriber) {
        // defer postpones fetch, and with it the network check, until the stream is subscribed on
        // the io thread.
        Observable<T> network = Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                return fetch();
            }
        }).map(tagWith(2));
        Observable<T> cached = Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return getCached();
            }
        }).filter(new Func1<T, Boolean>() {
            @Override
            public Boolean call(T data) {
                // With no cached copy, the cached stream completes empty, and only the network
                // result arrives.
                return data != null;
            }
        }).map(tagWith(1));
        // concat subscribes to the network only after the cached stream completes, so a refresh
        // with a cached copy delivers tag 1 first and then tag 2. Passing true to observeOn delays
        // errors, so the cached item still reaches the subscriber when the network then fails.
        return (refresh ? Observable.concat(cached, network) : network)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(subscriber);
    }

    private Func1<T, T> tagWith(final int tag) {
        return new Func1<T, T>() {
            @Override
            public T call(T data) {
                // Sets the tag on the emitted object itself and returns that same object.
                data.tag = tag;
                return data;
            }
        };
    }
}
