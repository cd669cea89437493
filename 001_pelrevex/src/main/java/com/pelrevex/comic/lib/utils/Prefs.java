/*
 * Lazy singleton around one private SharedPreferences file, read and written by key with int and
 * boolean values. AppContext.init must have run before the first getInstance, because the
 * constructor takes its context from there.
 */
package com.pelrevex.comic.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The comic library's settings, kept in their own preferences file.
 */
public class Prefs {

    private static Prefs instance;

    private final SharedPreferences prefs;

    private Prefs() {
        prefs = AppContext.getContext().getSharedPreferences("comic_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but the new value is visible to getInt at once.
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
