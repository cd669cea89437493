/*
 * Builds coloured text for TextViews.
 */
package com.pelrevex.novel.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {

    /** The text in the given ARGB colour; a null text gives an empty one. */
    public static SpannableString colorText(int color, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        // The span covers the whole string, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge uncoloured.
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
