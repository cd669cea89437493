/*
 * OkHttp interceptor that logs one line before each request and one after its response arrives,
 * with the elapsed milliseconds.
 */
package com.pelrevex.novel.api.support;

import com.pelrevex.novel.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request line and its answer's code and time; bodies are left unread.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "Http";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        LogUtils.debug(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Elapsed nanoseconds are divided down to whole milliseconds, so 12,700,000 ns logs as
        // 12ms. The time runs until proceed returns, and if proceed throws, no answer line is
        // logged.
        LogUtils.debug(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000L + "ms)");
        return response;
    }
}
