/*
 * Puts an offline check in front of a subclass's remote observable and offers execute, which
 * subscribes and keeps the subscription.
 */
package com.pelrevex.novel.usecase.base;

import com.pelrevex.novel.MyApp;
import com.pelrevex.novel.usecase.base.bean.BaseBean;
import com.pelrevex.novel.usecase.exception.NetException;
import com.pelrevex.novel.utils.NetworkUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public abstract class NetworkUseCase<T extends BaseBean> extends ThreadedUseCase {


    public abstract Observable<T> createRemoteObservable();


    @Override
    protected final Observable<T> createObservable() {
        // 如果网络不可用，直接出错返回(除非子类覆盖shouldShowOfflineError)
        if (!NetworkUtils.isNetworkAvailable(MyApp.getAppContext()) && shouldShowOfflineError()) {
            return createOfflineObservable();
        } else {
            return createRemoteObservable();
        }
    }


    public Subscription execute(Subscriber<T> subscriber) {
        // The subscription is kept in the inherited field, and the subscriber itself is returned,
        // since Subscriber implements Subscription.
        subscription = buildObservable().subscribe(subscriber);
        return subscriber;
    }

    /**
     * 是否检测到网络不可用就显示离线错误，默认为是，可覆盖
     */
    boolean shouldShowOfflineError() {
        return true;
    }

    Observable<T> createOfflineObservable() {
        // mergeDelayError holds the error until the delayed empty source completes, so subscribers
        // get no items and then the NetException about 400 ms later.
        return Observable.mergeDelayError(
                Observable.<T>empty().delay(400, TimeUnit.MILLISECONDS),
                Observable.<T>error(new NetException(NetException.ERROR_NO_NET, "网络已断开，请打开网络")));
    }
}
