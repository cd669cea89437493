/*
 * Loads the reading typeface from a font file chosen through SettingsManager: a local font path if
 * one is set, otherwise a font name looked up in AppConfig.fontDir. getTypeface caches the result
 * in a static field, so after the font settings change, reloadTypeface has to be called before
 * getTypeface returns the new face.
 */
package com.pelrevex.novel.speech;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.pelrevex.novel.config.AppConfig;

import java.io.File;

public class TypefaceManager {

    private static TypefaceManager instance;
    /**
     * Static, so the loaded face is shared by every caller; null means nothing has loaded yet or
     * no font file is available.
     */
    private static Typeface typeface;

    public static TypefaceManager getInstance() {
        if (instance == null) {
            synchronized (TypefaceManager.class) {
                if (instance == null) {
                    instance = new TypefaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null result is not cached, so each call tries loading again until a font file exists.
     */
    public Typeface getTypeface() {
        if (typeface != null) {
            return typeface;
        }
        typeface = loadTypeface();
        if (typeface == null) {
            return null;
        }
        return typeface;
    }

    public void reloadTypeface() {
        // Overwrites even with null, so after both font settings are cleared a reload makes
        // getTypeface return null.
        typeface = loadTypeface();
    }

    private Typeface loadTypeface() {
        File file = null;
        String fontPath = SettingsManager.getInstance().getLocalFontStyle();
        if (!TextUtils.isEmpty(fontPath)) {
            file = new File(fontPath);
        } else {
            String fontName = SettingsManager.getInstance().getFontStyle();
            if (TextUtils.isEmpty(fontName)) {
                return null;
            }
            // The slash is kept: "fonts/x.ttf" becomes "/x.ttf", the path becomes fontDir + "/" +
            // "/x.ttf", and java.io.File collapses the doubled separator.
            int splitIndex = fontName.lastIndexOf("/");
            if (splitIndex > -1) {
                fontName = fontName.substring(splitIndex, fontName.length());
            }
            file = new File(AppConfig.fontDir + File.separator + fontName);
        }
        Typeface face = null;
        // A missing file and a createFromFile failure both give null.
        if (file != null && file.exists()) {
            try {
                face = Typeface.createFromFile(file);
            } catch (Exception e) {
                face = null;
                e.printStackTrace();
            }
        }
        return face;
    }
}
