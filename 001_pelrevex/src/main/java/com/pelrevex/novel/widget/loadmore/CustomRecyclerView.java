/*
 * Each time scrolling settles, checks whether the last attached child holds the adapter's final
 * position, and if so calls the load-more listener. setLoadMoreEnabled switches the check off and
 * on.
 */
package com.pelrevex.novel.widget.loadmore;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that calls its OnLoadMoreListener when a scroll comes to rest with the last item
 * in view, while load-more is enabled (the default).
 */
public class CustomRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The last child by index is taken as the bottom item. Example: 20 items with the child at
        // position 19 attached calls the listener. An empty adapter or no children never calls it,
        // and each later settle with the end in view calls it again unless load-more was disabled.
        if (state == SCROLL_STATE_IDLE && loadMoreEnabled && loadMoreListener != null
                && getAdapter() != null && getAdapter().getItemCount() > 0
                && getChildCount() > 0
                && getChildAdapterPosition(getChildAt(getChildCount() - 1)) == getAdapter().getItemCount() - 1) {
            loadMoreListener.onLoadMore();
        }
    }
}
