/*
 * Forwards every scroll step to its listener and debounces an end-of-scroll call. Each step
 * reposts a delayed check, so onScrollEnd fires only once scrolling has paused.
 */
package com.pelrevex.novel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener of every scroll step, and of the end of a scroll once the
 * position has stayed still for a short while.
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrollEnd(int y);
    }

    private OnScrollListener listener;
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            // Reads the scroll position when the check runs, after scrolling stopped, not when it
            // was posted.
            if (listener != null) listener.onScrollEnd(getScrollY());
        }
    };

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
            // Cancelling and reposting on every step means onScrollEnd comes only after 100 ms
            // with no step; with no listener nothing is posted.
            removeCallbacks(endCheck);
            postDelayed(endCheck, 100);
        }
    }
}
