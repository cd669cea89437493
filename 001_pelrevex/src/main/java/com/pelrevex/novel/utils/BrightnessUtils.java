/*
 * Reads the system brightness and brightness mode from Settings.System and applies a brightness to
 * one activity's window; refreshBrightness combines these with the reader's choice in
 * SettingsManager.
 */
package com.pelrevex.novel.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.pelrevex.novel.speech.SettingsManager;

/**
 * Brightness values are on the system scale, 0 to 255; setting one changes only the activity's
 * window, never the system setting.
 */
public class BrightnessUtils {
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window takes a float from 0 to 1, so 255 maps to 1.0 and 128 to about 0.502; values
        // outside 0 to 255 are passed on unchecked.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * The system brightness now in force; 255 when it can't be read.
     */
    public static int getScreenBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static int getBrightness(Activity activity) {
        return getScreenBrightness(activity);
    }

    public static boolean isAutoMode(Activity activity) {
        // A missing mode setting counts as manual, so the result is then false.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * Applies the reader's setting: the system brightness when auto brightness is on, else the
     * stored reading brightness.
     */
    public static void refreshBrightness(Activity activity) {
        SettingsManager settings = SettingsManager.getInstance();
        // With auto brightness on, the window is set to the system level read now; a later system
        // change needs another call.
        setBrightness(activity, settings.isAutoBrightness() ? getScreenBrightness(activity) : settings.getReadBrightness());
    }
}
