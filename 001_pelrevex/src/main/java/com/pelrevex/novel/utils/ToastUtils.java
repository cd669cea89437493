/*
 * Shows short toasts from any thread.
 */
package com.pelrevex.novel.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the application context, posted to the main thread so any thread may call.
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread, where a Toast must be
     * created.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as show.
     */
    public static void showToast(String msg) {
        show(msg);
    }
}
