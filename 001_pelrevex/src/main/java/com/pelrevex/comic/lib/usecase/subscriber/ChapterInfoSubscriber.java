/*
 * Adapts an RxJava 1 Subscriber to callbacks that take plain values: each emitted response reaches
 * onSuccess with its own tag, and any error is reduced to a code and a message. Concrete
 * subclasses must supply onSuccess and onCompleted, which stays abstract here.
 */
package com.pelrevex.comic.lib.usecase.subscriber;

import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;
import com.pelrevex.comic.lib.usecase.exception.NetException;

import rx.Subscriber;

/**
 * Hands each response to onSuccess with its tag (1 cache, 2 network). A failure goes to both
 * onFailure and onError with its code (-3 no network, -1 anything else).
 */
public abstract class ChapterInfoSubscriber<T extends BaseResponse> extends Subscriber<T> {

    protected abstract void onSuccess(T response, int tag);

    public void onFailure(int code, String msg) {
    }

    public void onError(int code, String msg) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t, t.tag);
    }

    @Override
    public void onError(Throwable e) {
        // A NetException keeps its own code and message; any other Throwable becomes -1 with a
        // fixed network-failure message, so the hooks never see the raw exception.
        int code = e instanceof NetException ? ((NetException) e).getCode() : -1;
        String msg = e instanceof NetException ? e.getMessage() : "网络请求失败";
        // onFailure runs first, then onError with the same values; both do nothing unless
        // overridden.
        onFailure(code, msg);
        onError(code, msg);
    }
}
