/*
 * Converts objects to and from JSON through one shared Gson; fromJson takes a Type so generic
 * element types survive.
 */
package com.pelrevex.novel.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
