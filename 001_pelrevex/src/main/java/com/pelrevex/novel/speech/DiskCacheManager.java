/*
 * Stores string values on disk in a DiskLruCache kept in a "cacheUser" folder under the app's
 * cache directory. Callers go through the static putCache, getCache and removeCache, which share
 * one lazily built instance and return false or null when it could not be built. Every key is
 * first turned into an MD5 hex string by hashKey, so any caller string becomes a 32-character key
 * of 0-9 and a-f. Each instance method reopens the cache through ensureOpen if it was closed, and
 * catches exceptions from cache access, turning them into false or the default value.
 */
package com.pelrevex.novel.speech;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.pelrevex.novel.utils.AppContext;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCacheManager {

    /**
     * Replaced by ensureOpen when the cache has been closed; every method that touches it is
     * synchronized on the instance.
     */
    private DiskLruCache cache;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DiskCacheManager instance;

    /**
     * Folder path kept so that ensureOpen can reopen the cache in the same place.
     */
    private String cachePath = "";

    private static DiskCacheManager getInstance() {
        if (instance == null) {
            synchronized (DiskCacheManager.class) {
                if (instance == null) {
                    String appCacheDir;
                    Context appContext = AppContext.getContext();

                    // Prefers the external cache directory, then the internal one; with no context
                    // or no directory the base is "", so the folder becomes "/cacheUser" at the
                    // filesystem root.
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

                    String cachePath = File.separator + "cacheUser";
                    // If the constructor throws, instance stays null, the static helpers return
                    // false or null, and the next call tries to build it again.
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

    DiskCacheManager(String dirPath) throws IOException {
        if (cache == null) {
            File cacheFolder = new File(dirPath);
            Log.d("DiskCacheManager", "cache folder: " + cacheFolder);
            if (!cacheFolder.exists()) {
                boolean isOk = cacheFolder.mkdirs();
                Log.d("DiskCacheManager", "mkdirs " + isOk);
            }
            // Opens with app version -1, one value per entry and a limit of 10 * 1024 * 1024 =
            // 10,485,760 bytes; DiskLruCache evicts least recently used entries once the total
            // exceeds that.
            cache = DiskLruCache.open(cacheFolder, -1, 1, 10 * 1024 * 1024);
            cachePath = dirPath;
        }
    }

    /**
     * MD5 over the key's bytes in the platform default charset, hex encoded. If MD5 is unavailable
     * the decimal hashCode is used instead, so a hash of -5 gives "-5".
     */
    String hashKey(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = toHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * The 0xFF mask turns a negative byte into 0 to 255, and single digits get a leading zero, so
     * bytes {0x0A, (byte) 0xFF} give "0aff" and a 16-byte MD5 digest gives 32 characters.
     */
    String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(0xFF & aByte);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Returns true when the cache is open or was reopened, and false when reopening throws.
     */
    synchronized boolean ensureOpen() {
        boolean ret = true;
        try {
            // reopen the cache if it has been closed
            if (cache.isClosed())
                cache = DiskLruCache.open(new File(cachePath), -1, 1, 10 * 1024 * 1024);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }


    // an empty key is reported as present
    synchronized boolean contains(String key) {
        // get passes an already hashed key here, which is never empty, so the empty-key case only
        // arises for direct calls.
        boolean isExists = true;
        if (!TextUtils.isEmpty(key)) {
            try {
                if (!ensureOpen()) {
                    isExists = false;
                } else {
                    final DiskLruCache.Snapshot snapShot = cache.get(key);
                    if (snapShot == null)
                        isExists = false;
                    else
                        snapShot.close();
                }
            } catch (Exception e) {
                isExists = false;
                e.printStackTrace();
            }
        }
        return isExists;
    }

    synchronized String get(String key, String defValue) {
        String value = defValue;
        // Hashing happens before contains and the read, so both use the same disk key that put
        // writes.
        key = hashKey(key);
        try {
            if (contains(key)) {
                final DiskLruCache.Snapshot snapShot = cache.get(key);
                // Index 0 is the only value slot, matching the value count of 1 used when the
                // cache is opened.
                String cached = snapShot.getString(0);
                snapShot.close();
                value = cached;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    // succeeds unless writing throws, also when the cache could not be opened
    synchronized boolean put(String key, String value) {
        boolean isOk = false;
        try {
            if (ensureOpen() && value != null) {
                // The key is hashed here, exactly as in get and remove, so callers always pass the
                // plain name.
                DiskLruCache.Editor edit = cache.edit(hashKey(key));
                edit.set(0, value);
                edit.commit();
            }
            isOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    synchronized boolean remove(String key) {
        boolean isOk = false;
        try {
            if (ensureOpen()) {
                // DiskLruCache.remove reports whether an entry existed, so an unknown name returns
                // false.
                isOk = cache.remove(hashKey(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    public static final boolean putCache(String name, String content) {
        DiskCacheManager manager = getInstance();
        if (manager != null) {
            return manager.put(name, content);
        }
        return false;
    }

    public static final String getCache(String name) {
        DiskCacheManager manager = getInstance();
        String string = null;
        if (manager != null) {
            string = manager.get(name, null);
        }
        return string;
    }

    /**
     * Returns false when nothing was kept under the name or the instance could not be built.
     */
    public static final boolean removeCache(String name) {
        DiskCacheManager manager = getInstance();
        if (manager != null) {
            return manager.remove(name);
        }
        return false;
    }

}
