/*
 * Turns a spacing mode into a pixel line gap, keeps the preset theme colours as two six-entry
 * arrays matched by index, and converts Simplified Chinese text to Traditional.
 */
package com.pelrevex.novel.widget.readview;

import android.graphics.Color;
import android.icu.text.Transliterator;

import com.pelrevex.novel.utils.ScreenUtils;

/**
 * Reading presets: line spacing per spacing mode (1 to 4) and the colours of the preset themes
 * (5 is night).
 */
public class ReadViewUtils {
    private static final int[] LINE_SPACING_DP = {8, 14, 20, 26};
    public static final int[] THEME_BG = {0xFFF5F1E8, 0xFFE6D9B8, 0xFFCFE3C8, 0xFFC9DCEB, 0xFFF2D7DC, 0xFF1E1E1E};
    public static final int[] THEME_TEXT = {Color.BLACK, 0xFF4A3B20, 0xFF223322, 0xFF1F2E3C, 0xFF3C1F26, 0xFF808080};
    private static Transliterator traditional;

    public static int getLineSpacing(int spaceMode) {
        // Modes outside 1 to 4 fall back to 3, so mode 2 gives 14 dp while 0 or 7 both give 20 dp.
        int mode = spaceMode < 1 || spaceMode > 4 ? 3 : spaceMode;
        return ScreenUtils.dpToPx(LINE_SPACING_DP[mode - 1]);
    }

    static String toTraditional(String text) {
        // The ICU transliterator is built on the first call and reused after that.
        if (traditional == null) {
            traditional = Transliterator.getInstance("Simplified-Traditional");
        }
        return traditional.transliterate(text);
    }
}
