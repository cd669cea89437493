/*
 * Base for use cases that answer first from a stored copy and then from the network, wrapping each
 * answer in ResponseResult; network answers carry source 2. Each network result is saved as JSON
 * under getCacheKey before it is emitted, in DiskCacheManager or ForeverCacheManager as
 * useFileStorage selects. Cache reads and network work run on ThreadedUseCase's pool and deliver
 * on the main thread. Because shouldShowOfflineError is false here, an offline device still gets
 * the cached result before the offline error.
 */
package com.pelrevex.novel.usecase.base;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.novel.MyApp;
import com.pelrevex.novel.speech.DiskCacheManager;
import com.pelrevex.novel.speech.ForeverCacheManager;
import com.pelrevex.novel.usecase.base.bean.BaseBean;
import com.pelrevex.novel.usecase.base.bean.ResponseResult;
import com.pelrevex.novel.utils.JsonUtils;
import com.pelrevex.novel.utils.NetworkUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class CacheUseCase<T extends BaseBean> extends NetworkUseCase<ResponseResult<T>> {
    /**
     * 缓存数据反序列化时所用的类型
     */
    protected abstract TypeToken<T> getTypeToken();

    /**
     * 会出网络请求的业务接口
     * @return 对外发起请求接口
     */
    public abstract Observable<T> fetchFromNetwork();

    /**
     * When false, createRemoteObservable emits only the network result.
     */
    private boolean useCache = true;
    private boolean useFileStorage = false;

    @Override
    public Observable buildObservable() {
        // Skips ThreadedUseCase's wrapping, so scheduling comes only from threadTransformer inside
        // each observable and is not applied a second time.
        return createObservable();
    }

    @Override
    public final Observable<ResponseResult<T>> createRemoteObservable() {
        // The network request starts only after the cache observable completes. concatDelayError
        // lets a failed cache read still be followed by the network request, and reports errors
        // after both finish.
        return useCache ? Observable.concatDelayError(createCacheObservable(), createNetworkObservable()) :
                createNetworkObservable();

    }

    private Observable<ResponseResult<T>> createCacheObservable() {
        return Observable.just("").map(new Func1<String, ResponseResult<T>>() {
            @Override
            public ResponseResult<T> call(String s) {
                // loadCache runs inside map, so the read happens on the pool thread at
                // subscription rather than when the observable is built.
                T cachedData = loadCache();
                // With nothing cached this emits a null item instead of skipping, so a
                // subscriber's first onNext may receive null.
                return cachedData == null ? null:
                        ResponseResult.create(1, cachedData);
            }
        }).compose(this.<ResponseResult<T>>threadTransformer());
    }

    public void setUseCache(boolean use) {
        useCache = use;
    }

    public void saveCache(T data) {
        String cacheKey = getCacheKey();
        if (!TextUtils.isEmpty(cacheKey)) {
            saveToStorage(cacheKey, JsonUtils.toJson(data));
        }
    }

    public T loadCache() {
        T cachedData = null;
        String cacheKey = getCacheKey();
        TypeToken<T> typeToken = getTypeToken();
        // Returns null when the key is empty, the type token is null or nothing is stored;
        // otherwise parses the JSON into the subclass's type.
        if (!TextUtils.isEmpty(cacheKey) && typeToken != null) {
            String cache = readFromStorage(cacheKey);
            if (cache != null) {
                cachedData = JsonUtils.fromJson(cache, typeToken.getType());
            }
        }

        return cachedData;
    }

    public T getCachedData() {
        return loadCache();
    }

    protected void saveToStorage(String cacheKey, String cache) {
        if (useFileStorage) {
            ForeverCacheManager.putForever(cacheKey, cache);
        } else {
            DiskCacheManager.putCache(cacheKey, cache);
        }
    }

    protected String readFromStorage(String cacheKey) {
        return useFileStorage ?
                ForeverCacheManager.getForever(cacheKey) : DiskCacheManager.getCache(cacheKey);
    }

    /**
     * 从网络获取数据，处理结果并缓存，然后转换结果为ResponseResult统一形式通知订阅者
     * 如果网络不可用，创建单条错误消息的observable直接将错误值通知订阅者
     * @return 网络请求后续处理的observable
     */
    private Observable<ResponseResult<T>> createNetworkObservable() {
        Observable<ResponseResult<T>> networkObservable;
        // Connectivity is checked when this observable is built, not when it is subscribed.
        if (!NetworkUtils.isNetworkAvailable(MyApp.getAppContext())) {
            networkObservable = createOfflineObservable().compose(this.<ResponseResult<T>>threadTransformer());
        } else {
            Func1<T, ResponseResult<T>> processResponse = new Func1<T, ResponseResult<T>>() {
                @Override
                public ResponseResult<T> call(T o) {
                    // Saving before emitting means the stored copy is already updated when a
                    // subscriber sees the source-2 result.
                    saveCache(o);
                    ResponseResult<T> result = new ResponseResult<>();
                    result.source = 2;
                    result.data = o;
                    return result;
                }
            };
            networkObservable = fetchFromNetwork().map(processResponse).compose(this.<ResponseResult<T>>threadTransformer());
        }

        return networkObservable;
    }

    /**
     * 引入Observable.Transformer, 解决Observable类型的各种转换, 这里主要指定subscribeOn和
     * observeOn线程的问题
     */
    private <T> Observable.Transformer<T, T> threadTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.from(threadPool))
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 默认覆盖实现，无需显示网络不可用，由该类最终的订阅者处理。子类可覆盖此方法
     */
    @Override
    boolean shouldShowOfflineError() {
        return false;
    }

    /**
     * 默认使用类名常量字符串作为缓存key。
     * 注意：子类同名不同路径需要外部自己保证用相同的缓存key访问
     */
    protected String getCacheKey() {
        return getClass().getSimpleName();
    }


}
