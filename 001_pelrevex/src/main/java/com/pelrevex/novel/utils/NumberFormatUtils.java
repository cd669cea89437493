/*
 * Shortens counts for display, with a 字 suffix for word counts.
 */
package com.pelrevex.novel.utils;

import java.util.Locale;

public class NumberFormatUtils {
    /**
     * Counts from 10000 on are shown in 万 with one decimal: 123456 gives "12.3万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Locale.US keeps the decimal mark a dot whatever the device locale; exactly 10000 gives
        // "1.0万".
        return String.format(Locale.US, "%.1f万", count / 10000.0);
    }

    public static String formatWordCount(int wordCount) {
        return formatCount(wordCount) + "字";
    }
}
