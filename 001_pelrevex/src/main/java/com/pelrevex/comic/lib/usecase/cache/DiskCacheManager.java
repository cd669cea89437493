/*
 * Stores string values on disk in a DiskLruCache capped at 10 MiB. The static putCache and
 * getCache reach it through one shared manager under the "comicCacheUser" directory, built lazily
 * on first use. hashKey turns every key into an MD5 hex name before it reaches the cache, so
 * callers may pass any string. Each read and write first goes through reopenIfClosed, which
 * reopens the cache at the stored cachePath after it has been closed. The instance methods are
 * synchronized on the manager, so calls on one manager run one at a time.
 */
package com.pelrevex.comic.lib.usecase.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.pelrevex.comic.lib.utils.AppContext;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存管理器
 */
public class DiskCacheManager {

    /**
     * Stays null when construction throws, so the next getInstance call tries again.
     */
    private volatile static DiskCacheManager instance;

    /**
     * Kept so reopenIfClosed can open the same directory again.
     */
    private String cachePath = "";

    private DiskLruCache diskCache;

    /**
     * Double-checked locking on the class and the volatile field; it returns null when the
     * constructor threw, and putCache and getCache check for that.
     */
    private static DiskCacheManager getInstance() {
        if (instance == null) {
            synchronized (DiskCacheManager.class) {
                if (instance == null) {
                    Context context = AppContext.getContext();
                    String path = "";
                    // The external cache dir is preferred, then the internal one. With no context,
                    // or with neither dir available, path becomes only the separator plus
                    // "comicCacheUser".
                    if (null != context) {
                        File externalCache = context.getExternalCacheDir();
                        if (null != externalCache) {
                            path = externalCache.getPath();
                        } else {
                            externalCache = context.getCacheDir();
                            if (null != externalCache) {
                                path = externalCache.getPath();
                            }
                        }
                    }
                    // Named apart from the novel's "cacheUser", so the two caches never share a journal.
                    String id = File.separator + "comicCacheUser";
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

    /**
     * diskCache is always null at this point, so the body always runs. A failed mkdirs is only
     * logged; if the directory is unusable, DiskLruCache.open throws IOException, which
     * getInstance catches.
     */
    DiskCacheManager(String path) throws IOException {
        if (diskCache == null) {
            File cacheDir = new File(path);
            Log.d("DiskCacheManager", "cache folder: " + cacheDir);
            if (!cacheDir.exists()) {
                boolean success = cacheDir.mkdirs();
                Log.d("DiskCacheManager", "mkdirs " + success);
            }
            // The app version stays -1, so no version change clears stored entries. One value per
            // entry means index 0 holds the string. 10 * 1024 * 1024 = 10485760 bytes is the size
            // limit.
            diskCache = DiskLruCache.open(cacheDir, -1, 1,
                    10 * 1024 * 1024);
            cachePath = path;
        }
    }

    /**
     * Returns 32 lowercase hex characters from the MD5 of the key's bytes in the default charset.
     * Without MD5 it falls back to the decimal hashCode, which may start with a minus sign. A null
     * key throws from getBytes.
     */
    String hashKey(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Masking with 0xFF maps a signed byte to 0–255, and single digits get a leading zero. So byte
     * -1 becomes "ff" and byte 10 becomes "0a", and every byte yields two characters.
     */
    String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * contains and putString call this before each access, and getString calls it through
     * contains; true means diskCache may be used.
     */
    synchronized boolean reopenIfClosed() {
        boolean result = true;
        try {
            // When diskCache.isClosed() returns true, a new instance on cachePath replaces it. Any
            // exception, including one from a null diskCache, makes the method return false.
            if (diskCache.isClosed()) {
                diskCache = DiskLruCache.open(new File(cachePath),
                        -1, 1, 10 * 1024 * 1024);
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    // An empty key is reported as present
    synchronized boolean contains(String key) {
        boolean result = true;
        if (!TextUtils.isEmpty(key)) {
            try {
                if (reopenIfClosed()) {
                    final DiskLruCache.Snapshot snapshot = diskCache
                            .get(key);
                    if (null != snapshot) {
                        // The snapshot is opened only to test presence and is closed at once to
                        // release its streams.
                        snapshot.close();
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    synchronized String getString(String key, String defValue) {
        String result = defValue;
        // contains receives the already hashed key and does not hash it again.
        final String cacheKey = hashKey(key);
        try {
            if (contains(cacheKey)) {
                final DiskLruCache.Snapshot snapshot = diskCache
                        .get(cacheKey);
                try {
                    result = snapshot.getString(0);
                } finally {
                    snapshot.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Reports success unless writing throws, also when nothing was written
    synchronized boolean putString(String key, String value) {
        boolean result = false;
        try {
            if (reopenIfClosed() && null != value) {
                DiskLruCache.Editor editor = diskCache
                        .edit(hashKey(key));
                try {
                    editor.set(0, value);
                    // After a successful commit, abortUnlessCommitted in the finally does nothing;
                    // if set or commit throws, it discards the half-written edit.
                    editor.commit();
                } finally {
                    editor.abortUnlessCommitted();
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false when the shared manager could not be built or when putString fails.
     */
    public final static boolean putCache(String key, String value) {
        boolean result = false;
        final DiskCacheManager manager = getInstance();
        if (null != manager) {
            result = manager.putString(key, value);
        }
        return result;
    }

    public final static String getCache(String key) {
        String result = null;
        final DiskCacheManager manager = getInstance();
        if (null != manager) {
            // Null means there is no manager, no entry for the key, or a read error.
            result = manager.getString(key, null);
        }
        return result;
    }
}
