/*
 * Adapts the raw Rx Subscriber to typed callbacks: each item is unwrapped and handed to onSuccess
 * with its source, and any Throwable is turned into a NetException code and message before
 * reaching the subscriber.
 */
package com.pelrevex.novel.usecase.subscriber;

import com.google.gson.JsonParseException;
import com.pelrevex.novel.usecase.base.bean.ResponseResult;
import com.pelrevex.novel.usecase.exception.NetException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Takes a ResponseResult (source 1 cache, 2 network) or a bare value (source 2). A null item, the
 * missing cache, is dropped. An error reaches onError(int, String) and then onCompleted.
 */
public abstract class ResultSubscriber<T> extends Subscriber {

    @Override
    public void onNext(Object o) {
        if (o instanceof ResponseResult) {
            ResponseResult<T> result = (ResponseResult<T>) o;
            // A ResponseResult whose data is null is dropped too, so onSuccess never receives
            // null.
            if (result.data != null) {
                onSuccess(result.data, result.source);
            }
        } else if (o != null) {
            // A bare value carries no source, so it is reported as a network result.
            onSuccess((T) o, 2);
        }
    }

    @Override
    public void onError(Throwable e) {
        NetException error = toNetException(e);
        onError(error.getCode(), error.getMessage());
        // Rx sends no onCompleted after onError, so it is called here; work a subclass does in
        // onCompleted then runs on both paths.
        onCompleted();
    }

    /**
     * Empty defaults, so a subclass overrides only what it needs.
     */
    protected void onSuccess(T data, int source) {
    }

    public void onError(int code, String msg) {
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Order matters: SocketTimeoutException is an IOException, so it is tested first, or a timeout
     * would report as a network error. A NetException passes through unchanged.
     */
    public static NetException toNetException(Throwable e) {
        if (e instanceof NetException) {
            return (NetException) e;
        } else if (e instanceof SocketTimeoutException) {
            return new NetException(NetException.ERROR_TIME_OUT, "连接超时");
        } else if (e instanceof JsonParseException) {
            return new NetException(NetException.ERROR_PARSE_ERROR, "解析错误");
        } else if (e instanceof IOException || e instanceof HttpException) {
            return new NetException(NetException.ERROR_NET_ERROR, "网络错误");
        }
        // Anything else, such as a runtime error thrown in a map step, gets the unknown-error
        // code.
        return new NetException(NetException.ERROR_UNKNOWN, "未知错误");
    }
}
