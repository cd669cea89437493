/*
 * Converts dp to pixels with the display density of AppContext's context, which must be set first.
 */
package com.pelrevex.comic.lib.utils;

public class ScreenUtils {

    /**
     * Dp转Px, rounded to the nearest pixel.
     */
    public static int dpToPx(float dpValue) {
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 10dp at density 2.75 gives 27.5 + 0.5, stored as
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dpToPx(dpValue);
    }
}
