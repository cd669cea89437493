// Stand-in for recyclerview-flexibledivider (com.yqritc.recyclerviewflexibledivider), which is not
// served: the base of the divider decorations, with the hook that hides single dividers.
package com.yqritc.recyclerviewflexibledivider;

import android.support.v7.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only visibility is pluggable here; the library also has colour, size, paint and drawable
     * providers.
     */
    public interface VisibilityProvider {
        /** True to draw no divider below the item at {@code position}. */
        boolean shouldHideDivider(int position, RecyclerView parent);
    }
}
