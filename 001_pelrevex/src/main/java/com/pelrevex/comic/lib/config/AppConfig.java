/*
 * Global settings: a cache directory under the storage root, and the base URL that category paths
 * are appended to.
 */
package com.pelrevex.comic.lib.config;

import com.pelrevex.comic.lib.AdManager;
import com.pelrevex.comic.lib.utils.StorageUtils;

public class AppConfig {
    public static String cacheDir = StorageUtils.getRootPath(AdManager.getContext()) + "/cache";
    public static String baseUrl = "http://m.gufengmh.com";
}
