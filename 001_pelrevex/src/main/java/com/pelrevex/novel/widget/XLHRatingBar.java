/*
 * Plain RatingBar subclass with only the inflation constructor, so it can come from a layout but
 * not from a Context alone.
 */
package com.pelrevex.novel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Star rating of a review row (five stars).
 */
public class XLHRatingBar extends RatingBar {

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
