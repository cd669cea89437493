/*
 * Wraps the app's default SharedPreferences in a lazily created singleton. The typed setters all
 * go through put, whose instanceof chain picks the store, and every write is applied
 * asynchronously. There are three ways to read: by the type of the default, from the raw map, or
 * by decoding JSON through JsonUtils. A value that put wrote as JSON must therefore be read back
 * with the Class overload.
 */
package com.pelrevex.novel.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings store over the default SharedPreferences of AppContext. put and get pick the typed
 * store from the value: Integer, Long, Float, Boolean and String are kept as such, any other
 * object as its JSON.
 */
public class PreferenceHelper {
    /**
     * Created on the first getInstance call; that method is synchronized so two threads cannot
     * each build one.
     */
    private static PreferenceHelper instance;
    private final SharedPreferences prefs;

    private PreferenceHelper() {
        // AppContext must already hold a context on the first getInstance call, because the store
        // is fixed here.
        prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, JsonUtils.toJson(value));
        }
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        editor.apply();
    }

    /**
     * Returns def while the key is unset; the type of def says which store is read.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value;
        if (def instanceof Integer) {
            value = prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = prefs.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = prefs.getFloat(key, (Float) def);
        } else if (def instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) def);
        } else {
            // Any other default, null included, is read as a String, so def must be a String or
            // null here or the cast fails.
            value = prefs.getString(key, (String) def);
        }
        // The cast is unchecked, so T must match the type stored. A key written with another type
        // makes the typed getter throw ClassCastException.
        return (T) value;
    }

    /**
     * The stored value, or false while the key is unset (its one caller reads a flag).
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // getAll returns the value in whatever type it was stored, so the caller's T must match
        // that type.
        Object value = prefs.getAll().get(key);
        return (T) (value != null ? value : Boolean.FALSE);
    }

    /**
     * The object stored as JSON under key, or null while the key is unset.
     */
    public <T> T get(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        // The class is passed to Gson as the target type; the key must hold a String, since
        // getString is used to read it.
        return json == null ? null : JsonUtils.<T>fromJson(json, type);
    }

    public int getInt(String key) {
        // An unset key reads as 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void clear() {
        // Removes every key in the default preferences, not only the keys written through this
        // class.
        prefs.edit().clear().apply();
    }
}
