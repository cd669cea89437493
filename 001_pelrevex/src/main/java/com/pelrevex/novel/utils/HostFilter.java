/*
 * Decides whether a URL matches a host list read from the "hosts" asset. loadHosts reads the asset
 * on an AsyncTask; matchesHost returns false until lines arrive, then builds one alternation regex
 * on first use and caches it in pattern. Later loads add lines but do not rebuild the cached
 * pattern.
 */
package com.pelrevex.novel.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class HostFilter {
    private final static List<String> hosts = new ArrayList<>();
    private static String extraPattern = "";
    private static String pattern = "";

    public static void loadHosts(final Context context) {
        // Read errors are printed and leave the list as it was.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    readHostsFromAssets(context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    @WorkerThread
    private static void readHostsFromAssets(Context context) throws IOException {
        AssetManager assets = context.getAssets();
        InputStream input = assets.open("hosts");
        //字节流转字符流 获用缓冲字符流
        InputStreamReader inputStreamReader = new InputStreamReader(input);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        List<String> lines = new ArrayList<>();
        //循环读取文本，直至返回为空
        while ((line = bufferedReader.readLine()) != null) {
            lines.add(line);
        }
        // Published at once, so matchesHost never builds its pattern from part of the list.
        synchronized (hosts) {
            hosts.addAll(lines);
        }
        bufferedReader.close();
        inputStreamReader.close();
        input.close();
    }

    /**
     * Returns false for null or empty URLs; the check and build of pattern happen under the hosts
     * lock, so only one thread builds it.
     */
    public static boolean matchesHost(String url) {
        boolean shouldIntercept = false;
        if (hosts.size() != 0 && !TextUtils.isEmpty(url)) {
            synchronized (hosts) {
                if (TextUtils.isEmpty(pattern)) {
                    pattern = buildPattern(hosts);
                }
            }
            // Pattern.matches needs the whole URL to match, which the leading and trailing .*
            // allow.
            shouldIntercept = Pattern.matches(pattern, url);
        }
        return shouldIntercept;
    }

    /**
     * Each non-empty host becomes a regex branch unescaped, so a dot matches any character; hosts
     * "a.com" and "b.net" give "^(https|http)://.*(a.com|b.net).*". Returns null for an empty
     * list.
     */
    private static String buildPattern(List<String> hosts) {
        String regExp = null;
        if (hosts != null && hosts.size() > 0) {
            StringBuffer regBuffer = new StringBuffer();
            regBuffer.append("^(https|http)://.*(");
            for (String host : hosts) {
                if (null != host && host.length() > 0) {
                    regBuffer.append(host).append("|");
                }
            }
            // Drops the "|" left after the last host.
            regExp = regBuffer.substring(0, regBuffer.length() - 1);
            regExp += ").*";
        }
        return regExp;
    }
}
