/*
 * OkHttp interceptor that fills in a fixed mobile User-Agent header before a request goes out.
 */
package com.pelrevex.novel.api.support;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a mobile browser's User-Agent with every request that sets none, as the novel sites
 * serve their mobile pages to it.
 */
public class HeaderInterceptor implements Interceptor {
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 8.0.0; Mobile) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/66.0.3359.126 Mobile Safari/537.36";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A User-Agent set by the caller is kept. Only requests without one are rebuilt, since a
        // Request is immutable and can only change through newBuilder.
        if (request.header("User-Agent") == null) {
            request = request.newBuilder().header("User-Agent", USER_AGENT).build();
        }
        return chain.proceed(request);
    }
}
