/*
 * Reads the system brightness setting and overrides the brightness of a single activity's window,
 * both on a 0-255 scale.
 */
package com.pelrevex.comic.lib.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtils {

    /**
     * Sets this window's brightness from a 0-255 value.
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness is a 0-1 fraction, so 128 becomes about 0.5; the system setting itself
        // is left unchanged.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The system brightness, 0-255.
     */
    public static int getSystemBrightness(Activity activity) {
        // 255 is returned when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
