/*
 * Draws grid divider lines for a RecyclerView. getItemOffsets reserves a strip right of and below
 * each cell, and onDraw paints those strips for every visible child.
 */
package com.pelrevex.novel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrevex.novel.R;

/** Thin lines right of and below each cell of the category grid. */
public class CategoryItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public CategoryItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.category_divider));
        // The line is one dp rounded to whole pixels, but never under 1: density 2.75 gives 3 px,
        // and 0.4 gives 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only right and bottom are offset, which leaves room for the strips onDraw paints.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The vertical strip reaches size past the child's bottom so the corner where both
            // lines meet is filled.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
