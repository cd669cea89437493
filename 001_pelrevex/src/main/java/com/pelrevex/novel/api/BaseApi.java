/*
 * Builds Retrofit clients that all share one OkHttp setup: 30-second connect, read and write
 * timeouts, retry on connection failure, and a logging and a header interceptor. The clients
 * differ only in the converter that turns response bodies into results. Subclasses pick a
 * create*Retrofit helper for their base URL and create a service interface from what it returns.
 */
package com.pelrevex.novel.api;

import com.pelrevex.novel.api.converter.ConverterFactories;
import com.pelrevex.novel.api.support.HeaderInterceptor;
import com.pelrevex.novel.api.support.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApi {

    /**
     * Protected so subclasses can change it before building. Each createRetrofit call builds a new
     * client from this builder, so a change made later affects only clients built after it.
     */
    protected OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
            .connectTimeout(30000L, TimeUnit.MILLISECONDS)
            .readTimeout(30000L, TimeUnit.MILLISECONDS)
            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(new LoggingInterceptor())
            .addInterceptor(new HeaderInterceptor());


    /**
     * The RxJava call adapter lets service methods return Observables. The factory argument alone
     * decides how bodies are decoded.
     */
    public Retrofit createRetrofit(String baseUrl, Converter.Factory factory) {
        return  new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(factory)
                .client(httpBuilder.build())
                .build();
    }

    public Retrofit createGsonRetrofit(String baseUrl) {
        return createRetrofit(baseUrl, GsonConverterFactory.create());
    }

    public Retrofit createRawRetrofit(String baseUrl) {
        return createRetrofit(baseUrl, ConverterFactories.createRaw());
    }

    public Retrofit createAlternativeRetrofit(String baseUrl) {
        return createRetrofit(baseUrl, ConverterFactories.createAlternative());
    }

    public Retrofit createSiteRetrofit(String baseUrl) {
        return createRetrofit(baseUrl, ConverterFactories.createSite());
    }
}
