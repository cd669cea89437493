/*
 * Per-directory disk cache whose instances are shared through a static map keyed by absolute path
 * plus process id, so each process gets its own object for a directory. Each DiskCache owns a
 * FileStore that maps a string key to a file named by the key's hash code and tracks file
 * timestamps, total size and count. Construction creates the directory and starts a background
 * scan of the files already there; removal and clearing go through the store.
 */
package com.pelrevex.novel.utils;

import android.content.Context;

import com.pelrevex.novel.config.AppConfig;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {
    /**
     * Keys look like the absolute path, "_" and the pid, e.g. ".../data_1234".
     */
    private static Map<String, DiskCache> instances = new HashMap();
    private FileStore store;

    public static DiskCache getInstance(Context context) {
        return getInstance(context, "data");
    }

    /**
     * Places the namespace under AppConfig.cacheDir with a 50,000,000-byte size limit and no
     * practical file-count limit.
     */
    public static DiskCache getInstance(Context context, String cacheNamespace) {
        File storeFile = new File(AppConfig.cacheDir, cacheNamespace);
        long maxCacheSize = 50000000L;
        int maxCacheFileCount = Integer.MAX_VALUE;
        return getInstance(storeFile, maxCacheSize, maxCacheFileCount);
    }

    public static DiskCache getInstance(File storeFile, long maxCacheSize, int maxCacheFileCount) {
        // getAbsoluteFile() concatenates as its path string, so this lookup and the put below use
        // the same key.
        DiskCache cache = instances.get(storeFile.getAbsoluteFile() + getProcessKey());
        if (cache == null) {
            cache = new DiskCache(storeFile, maxCacheSize, maxCacheFileCount);
            instances.put(storeFile.getAbsolutePath() + getProcessKey(), cache);
        }
        return cache;
    }

    private static String getProcessKey() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * Throws RuntimeException when the directory is missing and cannot be created.
     */
    private DiskCache(File directory, long maxSize, int maxFileCount) {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + directory.getAbsolutePath());
        }
        this.store = new FileStore(directory, maxSize, maxFileCount);
    }

    public boolean remove(String key) {
        return this.store.deleteFile(key);
    }

    public void clear() {
        this.store.clearFiles();
    }

    public class FileStore {
        protected File directory;
        /**
         * Last-modified time per file, written by the scan thread and by touchFile, hence the
         * synchronized map.
         */
        private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap());
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private FileStore(File directory, long maxSize, int maxFileCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxFileCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            this.scanExistingFiles();
        }

        /**
         * Runs on a new thread, so the totals stay 0 until the scan finishes; listFiles returns
         * null when the directory cannot be read, leaving them unset.
         */
        private void scanExistingFiles() {
            new Thread(new Runnable() {
                public void run() {
                    File[] files = FileStore.this.directory.listFiles();
                    int totalSize = 0;
                    int fileCount = 0;
                    if (files != null) {
                        int length = files.length;

                        for (int index = 0; index < length; ++index) {
                            File f = files[index];
                            totalSize = (int) (totalSize + FileStore.this.getFileSize(f));
                            ++fileCount;
                            FileStore.this.timestamps.put(f, f.lastModified());
                        }

                        FileStore.this.totalSize.set(totalSize);
                        FileStore.this.fileCount.set(fileCount);
                    }
                }
            }).start();
        }

        private File touchFile(String key) {
            File file = this.getFileForKey(key);
            long now = System.currentTimeMillis();
            file.setLastModified(now);
            this.timestamps.put(file, now);
            return file;
        }

        private File getFileForKey(String key) {
            // Distinct keys with the same hashCode map to the same file.
            return new File(this.directory, "" + key.hashCode());
        }

        /**
         * Sets the file's modified time and records it before deleting; returns false when no file
         * existed or deletion failed.
         */
        private boolean deleteFile(String key) {
            return touchFile(key).delete();
        }

        /**
         * Empties timestamps and zeroes totalSize before deleting each entry listFiles returns.
         */
        private void clearFiles() {
            this.timestamps.clear();
            this.totalSize.set(0L);
            File[] files = this.directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }

        }

        private long getFileSize(File file) {
            return file.length();
        }
    }
}
