/*
 * Unchecked exception for network failures that carries an integer code beside its message; the
 * negative constants name the codes callers can pass in.
 */
package com.pelrevex.novel.usecase.exception;

/**
 * 网络异常
 */
public class NetException extends RuntimeException {
    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN = -1;
    /**
     * 连接超时
     */
    public static final int ERROR_TIME_OUT = -2;
    /**
     * 无网络
     */
    public static final int ERROR_NO_NET = -3;
    /**
     * 解析错误
     */
    public static final int ERROR_PARSE_ERROR = -4;
    /**
     * 网络错误
     */
    public static final int ERROR_NET_ERROR = -5;

    private int code;

    /**
     * Leaves code at 0, which none of the constants uses.
     */
    public NetException(String detailMessage) {
        super(detailMessage);
    }

    public NetException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
