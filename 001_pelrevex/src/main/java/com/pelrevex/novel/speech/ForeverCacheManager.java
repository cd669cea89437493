/*
 * Keeps a second disk string store, built from the same cache-directory choice as DiskCacheManager
 * but on a "cacheForever" folder, so its entries stay apart from those written by putCache. It
 * offers only put and get, which go through the DiskCacheManager methods with their MD5 key
 * hashing and open checks.
 */
package com.pelrevex.novel.speech;

import android.content.Context;

import com.pelrevex.novel.utils.AppContext;

import java.io.File;

public class ForeverCacheManager {

    /**
     * Holds a DiskCacheManager, not a ForeverCacheManager; volatile for the double-checked locking
     * below.
     */
    private static volatile DiskCacheManager instance;


    private static DiskCacheManager getInstance() {
        if (instance == null) {
            synchronized (ForeverCacheManager.class) {
                if (instance == null) {
                    String appCacheDir;
                    Context appContext = AppContext.getContext();

                    // External cache directory first, then the internal one; with neither, the
                    // folder becomes "/cacheForever" at the filesystem root.
                    if (appContext != null) {
                        File externalCacheDir = appContext.getExternalCacheDir();


                        if (externalCacheDir != null) {
                            appCacheDir = externalCacheDir.getPath();
                        } else {
                            File sysCacheDir = appContext.getCacheDir();
                            if (sysCacheDir != null) {
                                appCacheDir = sysCacheDir.getPath();
                            } else
                                appCacheDir = "";
                        }
                    } else
                        appCacheDir = "";

                    String cachePath = File.separator + "cacheForever";
                    // On failure instance stays null, putForever and getForever return false and
                    // null, and the next call retries.
                    try {
                        instance = new DiskCacheManager(appCacheDir + cachePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The folder is opened with the same 10 MiB limit as the other store, so DiskLruCache can
     * still evict old entries here.
     */
    public static final boolean putForever(String name, String content) {
        DiskCacheManager manager = getInstance();
        if (manager != null) {
            return manager.put(name, content);
        }
        return false;
    }

    /**
     * Returns null both for a name never stored and when the store could not be built.
     */
    public static final String getForever(String name) {
        DiskCacheManager manager = getInstance();
        String string = null;
        if (manager != null) {
            string = manager.get(name, null);
        }
        return string;
    }


}
