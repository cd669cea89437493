/*
 * Builds one image view per item, up to nine, through its adapter, and places them as equal square
 * cells in a square grid. setImagesData needs the adapter already set. It picks the column count,
 * which onMeasure uses to size the cells from the given width and onLayout uses to place each
 * child by row and column.
 */
package com.pelrevex.novel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Lays out up to nine images in a square grid: one image alone, up to four in two columns, more
 * in three. Each image comes from the adapter.
 */
public class NineGridImageView<T> extends ViewGroup {
    private static final int MAX_COUNT = 9;
    /**
     * Gap between cells in px, both across and down.
     */
    private static final int GAP = 2;

    private NineGridImageViewAdapter<T> adapter;
    /**
     * Written by setImagesData; read by both onMeasure and onLayout.
     */
    private int columns = 1;

    public NineGridImageView(Context context) {
        super(context);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> data) {
        // Old views are removed before the checks, so a null adapter or null data leaves the grid
        // empty.
        removeAllViews();
        if (adapter == null || data == null) {
            return;
        }
        int count = Math.min(data.size(), MAX_COUNT);
        // Example: 1 item gives 1 column, 2 to 4 items give 2, 5 to 9 give 3.
        columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            ImageView imageView = adapter.createImageView(getContext());
            addView(imageView);
            adapter.displayImage(getContext(), imageView, data.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 302 with 3 columns gives (302 - 2 * 2) / 3 = 99 px cells.
        int cell = (size - GAP * (columns - 1)) / columns;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // The view is always square, its height set to its width, whatever the number of rows.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i sits at column i % columns and row i / columns; with 3 columns, child 4 is
            // at column 1, row 1.
            int left = (i % columns) * (child.getMeasuredWidth() + GAP);
            int top = (i / columns) * (child.getMeasuredHeight() + GAP);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
