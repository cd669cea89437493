/*
 * Supplies Retrofit converter factories that turn a response body into a String. createRaw relies
 * on the scalars converter. The other two build a converter that decodes the body by the charset
 * in its Content-Type header, and falls back to a fixed charset when the header names none.
 */
package com.pelrevex.novel.api.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Converters for services that return the response body as a String.
 */
public class ConverterFactories {
    /**
     * The body as it is, decoded by the charset the response names, else UTF-8.
     */
    public static Converter.Factory createRaw() {
        return ScalarsConverterFactory.create();
    }

    /**
     * Pages of the older novel sites (ggdown): the named charset, else GBK.
     */
    public static Converter.Factory createAlternative() {
        return new PageConverterFactory(Charset.forName("GBK"));
    }

    /**
     * Pages of the 23us site: the named charset, else GBK.
     */
    public static Converter.Factory createSite() {
        return new PageConverterFactory(Charset.forName("GBK"));
    }

    private static class PageConverterFactory extends Converter.Factory {
        private final Charset fallback;

        PageConverterFactory(Charset fallback) {
            this.fallback = fallback;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit that this factory does not handle the type, so
            // Retrofit moves on to the next registered factory.
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody body) throws IOException {
                    MediaType contentType = body.contentType();
                    // With text/html; charset=utf-8 the body is read as UTF-8; with plain
                    // text/html or no Content-Type at all, it falls back, here to GBK.
                    Charset charset = contentType != null ? contentType.charset(fallback) : fallback;
                    // bytes reads the whole page into memory before decoding.
                    return new String(body.bytes(), charset);
                }
            };
        }
    }
}
