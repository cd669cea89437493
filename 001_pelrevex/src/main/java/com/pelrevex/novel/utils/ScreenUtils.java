/*
 * Screen metrics and unit conversions built on display metrics and system resources. Most methods
 * read the static context from AppContext, so AppContext.init must run first. Screen height adds
 * the navigation bar height, counted only when hasNavigationBar finds a bar, which weighs a system
 * property against the platform's resource flag.
 */
package com.pelrevex.novel.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public class ScreenUtils {

    public enum EScreenDensity {
        XXHDPI, XHDPI, HDPI, MDPI
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        // Adds the navigation bar height, 0 when hasNavigationBar is false or the dimen resource
        // is absent.
        return metrics.heightPixels + getNavigationBarHeight(AppContext.getContext());
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            // getIdentifier returns 0 when the framework has no such dimen, leaving result at 0.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Property "1" means hardware keys and no bar, "0" forces a bar, and anything else, null
        // included, defers to the resource flag; without the resource a bar is assumed only when
        // there is no permanent menu key.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean showNavigationBar = rs.getBoolean(id);
            String navBarOverride = getSystemMainKeys();
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = showNavigationBar;
            }
        } else {
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasNavigationBar;
    }

    /**
     * 从系统属性中获取底部是否有navigation键
     */
    private static String getSystemMainKeys() {
        // Reads the hidden SystemProperties.get by reflection on KitKat and later; any failure is
        // swallowed and gives null, as do older versions.
        String mainKeys = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                @SuppressLint("PrivateApi") Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                @SuppressLint("DiscouragedPrivateApi") Method m = systemPropertiesClass.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                mainKeys = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignored) {
            }
        }
        return mainKeys;
    }

    /**
     * Dp转Px
     *
     * @param dpValue dp值
     * @return Px值
     */
    public static int dpToPx(float dpValue) {
        Context context = AppContext.getContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: 10dp at density 2.75 is 27.5, plus 0.5 gives 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Px转Dp
     *
     * @param pxValue px值
     * @return Dp值
     */
    public static int pxToDp(float pxValue) {
        Context context = AppContext.getContext();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 100px at density 3.0 is 33.3, giving 33dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Sp转Px
     *
     * @param spValue sp值
     * @return Px值
     */
    public static float spToPx(float spValue) {
        Context context = AppContext.getContext();
        final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, which follows the user's font size, and returns an unrounded float.
        return spValue * scaledDensity;
    }
}
