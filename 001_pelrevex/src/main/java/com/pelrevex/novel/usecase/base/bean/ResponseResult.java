/*
 * Pairs a value with its origin, so subscribers can tell a cached emission from the network one.
 */
package com.pelrevex.novel.usecase.base.bean;

/**
 * A use-case result with where it came from: source 1 is the cache, 2 the network.
 */
public class ResponseResult<T> extends BaseBean {

    public int source;
    public T data;

    public static <T> ResponseResult<T> create(int source, T data) {
        ResponseResult<T> result = new ResponseResult<>();
        result.source = source;
        result.data = data;
        return result;
    }
}
