/*
 * Offsets grid cells so that only the inner gaps between columns and rows are spacing wide, with
 * nothing at the outer edges.
 */
package com.pelrevex.comic.lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cells of a grid only (none at the outer edges); a full-row cell such as the
 * load-more footer gets none.
 */
public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public GridSpacingItemDecoration2(Context context, int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // With one column every cell spans the full row, so the spanCount check keeps a
        // single-column list spaced.
        if (params.getSpanSize() == spanCount && spanCount > 1) {
            return;
        }
        int column = params.getSpanIndex();
        outRect.left = column * spacing / spanCount;
        // Columns share each gap: spacing 30 and 3 columns give column 0 left 0 and right 20,
        // column 1 10 and 10, and column 2 20 and 0, so each pair of neighbours adds to 30.
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // The first spanCount positions form the top row and get no top gap; a position of -1 also
        // falls below spanCount and gets none.
        outRect.top = params.getViewAdapterPosition() >= spanCount ? spacing : 0;
    }
}
