/*
 * Stateless singleton that reads and writes reader preferences through Prefs under fixed keys:
 * screen mode, preview mode, brightness level and automatic brightness. Each getter supplies its
 * own default.
 */
package com.pelrevex.comic.lib.settings;

import com.pelrevex.comic.lib.utils.Prefs;

public class ReaderSettings {

    private static ReaderSettings instance;

    /**
     * Lazy creation with a recheck inside the class lock, so concurrent first calls build a single
     * object.
     */
    public static ReaderSettings getInstance() {
        if(instance == null) {
            synchronized (ReaderSettings.class) {
                if(instance == null) {
                    instance = new ReaderSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Screen mode
     */
    public void setScreenMode(int mode) {
        Prefs.getInstance().putInt("screen_mode", mode);
    }

    public int getScreenMode() {
        // Returns 0 until a mode has been stored; callers decide what each int means.
        return Prefs.getInstance().getInt("screen_mode", 0);
    }

    /**
     * Page preview mode
     */
    public void setPreviewMode(int mode) {
        Prefs.getInstance().putInt("preview_mode", mode);
    }

    public int getPreviewMode() {
        return Prefs.getInstance().getInt("preview_mode", 0);
    }

    /**
     * Reading screen brightness
     */
    public int getReadBrightness() {
        // Falls back to 40 when nothing is stored. No range is enforced here, so whatever progress
        // value was saved is returned unchanged.
        return Prefs.getInstance().getInt("read_brightness", 40);
    }

    public void setReadBrightness(int progress) {
        Prefs.getInstance().putInt("read_brightness", progress);
    }

    public void setAutoBrightness(boolean auto) {
        Prefs.getInstance().putBoolean("autoBrightness", auto);
    }

    public boolean isAutoBrightness() {
        return Prefs.getInstance().getBoolean("autoBrightness", false);
    }
}
