/*
 * Gives the path of the app's private files directory as a string.
 */
package com.pelrevex.comic.lib.utils;

import android.content.Context;

public class StorageUtils {

    /**
     * The app's own files directory; empty when there is no context yet.
     */
    public static String getRootPath(Context context) {
        return context == null ? "" : context.getFilesDir().getPath();
    }
}
