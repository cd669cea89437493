package com.pelrevex.novel.api;

import com.pelrevex.novel.api.converter.ConverterFactories;
import com.pelrevex.novel.api.support.HeaderInterceptor;
import com.pelrevex.novel.api.support.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.x;

import retrofit2.l;

/**
 * Base for the API singletons. They differ only in the converter factory passed to createRetrofit.
 * httpBuilder is an instance field, so each subclass instance holds its own builder with the same
 * settings and both interceptors.
 */
public class BaseApi {

    protected x.a_2 httpBuilder = new x.a_2()
            .a(30000L, TimeUnit.MILLISECONDS)
            .c(30000L, TimeUnit.MILLISECONDS)
            .b(30000L, TimeUnit.MILLISECONDS)
            .a(true)
            .a(new LoggingInterceptor())
            .a(new HeaderInterceptor());


    /**
     * Every create* method ends here with a different factory and the same builder.
     */
    public l createRetrofit(String baseUrl, retrofit2.d.a_2 factory) {
        return  new l.a_2()
                .a(baseUrl)
                .a(retrofit2.adapter.rxjava.d.a())
                .a(factory)
                .a(httpBuilder.a())
                .a();
    }

    public l createGsonRetrofit(String baseUrl) {
        return createRetrofit(baseUrl, retrofit2.a.a.a_2.a());
    }

    public l createFirstRetrofit(String baseUrl) {
        return createRetrofit(baseUrl, ConverterFactories.createRaw());
    }

    public l createSecondRetrofit(String baseUrl) {
        return createRetrofit(baseUrl, ConverterFactories.createAlternative());
    }

    public l createThirdRetrofit(String baseUrl) {
        return createRetrofit(baseUrl, ConverterFactories.createSite());
    }
}
