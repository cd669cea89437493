package com.pelrevex.novel.ui.activity.h5;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelrevex.novel.config.DiscoverItem;

/**
 * Pulls a book id out of links from known discover sites. Returns "" for an empty link or an
 * unknown site, and null when a required query parameter is absent.
 */
public class BookIdParser {

    public static String extractBookId(String link) {
        String result = "";
        if (TextUtils.isEmpty(link)) {
            return result;
        }
        // The first matching site wins. contains means the site link may appear anywhere in the
        // link, so the substrings below start where it is found.
        if (link.contains(DiscoverItem.ZHUISHU.link + "/book/")) {
            // <link>/book/<id>
            result = extractBookIdFromPath(link, DiscoverItem.ZHUISHU.link);
        } else if (link.contains(DiscoverItem.QIDIAN.link + "/book/")) {
            // <link>/book/<id>
            result = extractBookIdFromPath(link, DiscoverItem.QIDIAN.link);
        } else if (link.contains(DiscoverItem.ZONGHENG.link)) {
            // ...?bookid=<id>
            result = extractQueryParam(link, "bookid");
        } else if (link.contains(DiscoverItem.ZHULANG.link)) {
            // <link>/<id>/
            result = extractBookIdFromSegment(link, DiscoverItem.ZHULANG.link);
        }
        return result;
    }

    @Nullable
    private static String extractBookIdFromPath(String link, String prefix) {
        // For example, with prefix P, "P/book/123/info" gives "123/info" and then "123".
        String bookId = link.substring(link.indexOf(prefix + "/book/") + (prefix + "/book/").length());
        String[] parts = bookId.split("/");
        if (parts != null && parts.length > 0) {
            bookId = parts[0];
        }
        return bookId;
    }

    @Nullable
    private static String extractBookIdFromSegment(String link, String prefix) {
        String bookId;
        // A link ending with the prefix yields "". Without this check, the substring would run one
        // past the end and throw.
        if (link.endsWith(prefix)) {
            bookId = "";
        } else {
            bookId = link.substring(link.indexOf(prefix) + (prefix + "/").length());
            String[] parts = bookId.split("/");
            if (parts != null && parts.length > 0) {
                bookId = parts[0];
            }
        }
        return bookId;
    }


    @Nullable
    private static String extractQueryParam(String link, String paramName) {
        Uri uri = Uri.parse(link);
        return uri.getQueryParameter(paramName);
    }
}
