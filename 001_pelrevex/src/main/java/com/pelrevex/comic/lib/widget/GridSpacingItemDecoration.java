/*
 * Computes per-cell offsets under a GridLayoutManager so every gap between columns and every side
 * margin has the same width, with spacing also added below each cell.
 */
package com.pelrevex.comic.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing around the cells of a grid, outer edges included; a cell spanning the whole row
 * (the header at position 0) gets none at its sides.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public GridSpacingItemDecoration(Context context, int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast holds only when the list uses a GridLayoutManager.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full-row cells return before any offset is set.
        if (params.getSpanSize() == spanCount) {
            return;
        }
        int column = params.getSpanIndex();
        // Neighbouring insets sum to exactly spacing: with spacing 30 and 3 columns, column 0 gets
        // left 30 and right 10, column 1 gets 20 and 20, and column 2 gets 10 and 30.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
