/*
 * Vertical list layout manager that refuses to scroll vertically, so an enclosing scroll container
 * handles every vertical drag.
 */
package com.pelrevex.novel.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * For a wrap_content RecyclerView inside a ScrollView: it is measured with all its rows and
 * leaves vertical scrolling to the ScrollView.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false keeps the RecyclerView from taking vertical drags itself.
        return false;
    }
}
