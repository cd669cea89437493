/*
 * Holds the application Context in a static field so utilities such as ScreenUtils can reach it;
 * init must run before getContext returns non-null.
 */
package com.pelrevex.novel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context context;
    private static Thread initThread;

    public static void init(Context context) {
        AppContext.context = context;
        initThread = Thread.currentThread();
    }

    public static Context getContext(){
       return context;
    }
}
