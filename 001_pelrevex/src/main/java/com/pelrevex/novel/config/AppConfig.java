/*
 * Every value here is fixed during static initialisation, which reads AppContext, so AppContext
 * must already hold a context when this class is first used.
 */
package com.pelrevex.novel.config;

import android.content.Context;

import com.pelrevex.novel.utils.AppContext;

import java.io.File;

/**
 * Storage roots of the novel side, computed once when the class is first loaded, from
 * AppContext: the app's external cache dir (where the API answers are cached too), or its
 * internal cache dir when there is none; CACHE_PATH is the internal cache dir. Clearing the cache
 * deletes both and the cache size counts both, chapters included.
 */
public class AppConfig {
    /**
     * Static fields are initialised from top to bottom, so the paths below that build on ROOT_PATH
     * must stay after it.
     */
    public static final String ROOT_PATH = rootPath();
    public static final String BOOK_PATH = ROOT_PATH + "/book";
    public static final String BOOK_DIR = BOOK_PATH + File.separator;
    public static final String CACHE_PATH = AppContext.getContext().getCacheDir().getAbsolutePath();
    public static String cacheDir = CACHE_PATH;
    // Fonts are downloaded into downloadDir and loaded from fontDir, so both name one folder.
    public static String fontDir = ROOT_PATH + "/font";
    /**
     * Takes fontDir's value once, at class load; both fields are non-final, so reassigning fontDir
     * later does not move downloadDir.
     */
    public static String downloadDir = fontDir;

    private static String rootPath() {
        Context context = AppContext.getContext();
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
