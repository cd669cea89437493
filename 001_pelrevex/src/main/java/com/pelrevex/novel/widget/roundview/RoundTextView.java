/*
 * Gives a TextView a rounded GradientDrawable background whose colour and corner radius come from
 * styled attributes read once, at construction.
 */
package com.pelrevex.novel.widget.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelrevex.novel.R;

/** TextView on a rounded background (attributes rv_backgroundColor, rv_cornerRadius). */
public class RoundTextView extends AppCompatTextView {

    public RoundTextView(Context context) {
        // With no attributes both defaults apply: a colour of 0, which is transparent, and square
        // corners.
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        GradientDrawable background = new GradientDrawable();
        background.setColor(a.getColor(R.styleable.RoundTextView_rv_backgroundColor, 0));
        background.setCornerRadius(a.getDimension(R.styleable.RoundTextView_rv_cornerRadius, 0));
        // Recycled only after both reads, because a TypedArray must not be used once it is
        // returned.
        a.recycle();
        setBackground(background);
    }
}
