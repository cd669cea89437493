/*
 * Unchecked, so Observable.error can carry it to a subscriber, which reads the numeric code
 * through getCode.
 */
package com.pelrevex.comic.lib.usecase.exception;

/**
 * 网络异常; code -3 means no network.
 */
public class NetException extends RuntimeException {
    private int code;

    public NetException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
