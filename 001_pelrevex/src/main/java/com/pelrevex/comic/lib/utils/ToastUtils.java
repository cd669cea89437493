/*
 * Shows a short toast through the context held by AppContext.
 */
package com.pelrevex.comic.lib.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
