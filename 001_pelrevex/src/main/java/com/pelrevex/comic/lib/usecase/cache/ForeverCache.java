package com.pelrevex.comic.lib.usecase.cache;

import android.content.Context;

import com.pelrevex.comic.lib.utils.AppContext;

import java.io.File;

/**
 * Keeps a second DiskCacheManager under "comicCacheForever", apart from the "comicCacheUser" directory. Its
 * entries never mix with those of DiskCacheManager's own instance.
 */
public class ForeverCache {

    private volatile static DiskCacheManager instance;

    /**
     * Locks on ForeverCache.class, so this singleton is created independently of
     * DiskCacheManager's. A failed construction leaves instance null and is retried on the next
     * call.
     */
    private static DiskCacheManager getInstance() {
        if (instance == null) {
            synchronized (ForeverCache.class) {
                if (instance == null) {
                    Context context = AppContext.getContext();
                    String path = "";
                    // Uses the same directory choice as DiskCacheManager: the external cache dir
                    // first, then the internal one. Otherwise path is only the separator plus
                    // "comicCacheForever".
                    if (null != context) {
                        File externalCache = context.getExternalCacheDir();
                        if (null != externalCache) {
                            path = externalCache.getPath();
                        } else {
                            if (context.getCacheDir() != null) {
                                path = context.getCacheDir().getPath();
                            }
                        }
                    }
                    String id = File.separator + "comicCacheForever";
                    try {
                        path += id;
                        instance = new DiskCacheManager(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public final static boolean putForever(String key, String value) {
        boolean result = false;
        // Without a manager, putForever returns false and getForever returns null.
        final DiskCacheManager manager = getInstance();
        if (null != manager) {
            result = manager.putString(key, value);
        }
        return result;
    }

    public final static String getForever(String key) {
        String result = null;
        final DiskCacheManager manager = getInstance();
        if (null != manager) {
            result = manager.getString(key, null);
        }
        return result;
    }
}
