/*
 * Formats and parses dates and turns past moments into short Chinese relative phrases. Every
 * method reuses one static SimpleDateFormat and applies its own pattern right before each format
 * or parse. ISO text goes through parseIsoDate, which formatTime and toRelativeTime build on; a
 * failed parse yields null, which those callers turn into an empty string.
 */
package com.pelrevex.novel.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {
    /**
     * Shared by all methods; applyPattern replaces whatever pattern an earlier call left.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat();

    /**
     * 使用特定的格式来格式化系统当前的时间
     * @param formatString 格式化字符串,如:yyyy-MM-dd HH:mm:ss
     * @return 格式化后的日期字符串
     */
    public static String formatNow(String formatString) {
        formatter.applyPattern(formatString);
        return formatter.format(new Date());
    }

    public static String getCurrentTime(){
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date());
    }

    /**
     * Returns null for null or empty text and, after printing the stack trace, for text not in
     * "yyyy-MM-dd HH:mm:ss" form.
     */
    public static Date parseDateTime(String text){
        Date date = null;
        if (!TextUtils.isEmpty(text)) {
            formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
            try {
                date = formatter.parse(text);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 转换原始的ISO时间
     */
    public static Date parseIsoDate(String text) {
        Date date = null;
        try {
            if (!TextUtils.isEmpty(text)) {
                // Each "Z" becomes " UTC" so the zone sits in the space-separated field of the
                // pattern below, e.g. "...T08:00:00.000Z" becomes "...T08:00:00.000 UTC".
                text = text.replace("Z", " UTC");
                formatter.applyPattern("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
                date = formatter.parse(text);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * An ISO time as "yyyy-MM-dd HH:mm" local time; empty when it can't be read.
     */
    public static String formatTime(String isoText) {
        Date date = parseIsoDate(isoText);
        if (date == null) {
            return "";
        }
        formatter.applyPattern("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    public static String toRelativeTime(String text) {
        return toRelativeTime(parseIsoDate(text));
    }

    /**
     * 转换为相对模式的文字显示
     */
    public static String toRelativeTime(Date date) {
        try {
            if (date == null) {
                return "";
            } else {
                return buildRelativeText(date);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Picks the first band the elapsed time falls in and clamps each count to at least 1; a future
     * date gives a negative diff and so "1秒前".
     */
    private static String buildRelativeText(Date date) {
        Date now = new Date();
        long diff = now.getTime() - date.getTime();
        if (diff < 60 * 1000l) {
            long seconds = toSeconds(diff);
            return (seconds > 0 ? seconds : 1) + "秒前";
        } else if (diff < 45 * 60 * 1000l) {
            long minutes = toMinutes(diff);
            return (minutes > 0 ? minutes : 1) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000l) {
            long hours = toHours(diff);
            return (hours > 0 ? hours : 1) + "小时前";
        } else if (diff < 24 * 60 * 60 * 1000l * 2) {
            return "昨天";
        } else if (diff < 24 * 60 * 60 * 1000l * 30) {
            long days = toDays(diff);
            return (days > 0 ? days : 1) + "天前";
        } else if (diff < 24 * 60 * 60 * 1000l * 336) {
            long months = toMonths(diff);
            return (months > 0 ? months : 1) + "月前";
        } else {
            long years = toYears(diff);
            return (years > 0 ? years : 1) + "年前";
        }
    }
    /**
     * Each unit helper divides the result of the previous one, truncating at every step.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }

    /**
     * True when the hour of day lies in [start, end); the range does not wrap, so start 22 with
     * end 6 matches no hour. Logs the hour on each call.
     */
    public static boolean isInHourRange(Date date, int start,int end) {
        Calendar cal = Calendar.getInstance();
        // 通过java.util.Date设置日期
        cal.setTime(date);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        Log.e("NOVEL","hour = "+hour);
        return hour >= start && hour < end;
    }
}
