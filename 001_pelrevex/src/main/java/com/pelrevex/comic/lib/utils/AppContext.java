/*
 * Keeps one Context in a static field for code that has none at hand; getContext returns null
 * until init has run.
 */
package com.pelrevex.comic.lib.utils;

import android.content.Context;

/**
 * Holds the application context of the comic library; set by AdManager.init.
 */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
