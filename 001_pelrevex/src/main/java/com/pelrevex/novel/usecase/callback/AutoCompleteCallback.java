/*
 * Subscriber that turns any Rx error into a code and message through
 * ResultSubscriber.toNetException.
 */
package com.pelrevex.novel.usecase.callback;

import com.pelrevex.novel.usecase.exception.NetException;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;

import rx.Subscriber;

/**
 * Hands each emitted item to onNext as it is. An error reaches onError(int, String) and then
 * onCompleted.
 */
public abstract class AutoCompleteCallback extends Subscriber {

    @Override
    public void onError(Throwable e) {
        NetException error = ResultSubscriber.toNetException(e);
        onError(error.getCode(), error.getMessage());
        // Rx does not call onCompleted after onError, so it is called here to run subclass cleanup
        // on either outcome.
        onCompleted();
    }

    public void onError(int code, String msg) {
    }

    @Override
    public void onCompleted() {
    }
}
