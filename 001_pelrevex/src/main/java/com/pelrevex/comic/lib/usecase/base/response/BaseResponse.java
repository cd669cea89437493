/*
 * Shared base that lets BaseUseCase tag any response with its source before delivering it.
 */
package com.pelrevex.comic.lib.usecase.base.response;

/**
 * Base of every response. tag tells where it came from: 1 the cache, 2 the network. It is transient,
 * so it is not written into the cache.
 */
public class BaseResponse {
    public transient int tag;
}
