/*
 * Remembers where each gesture starts. It declines to intercept moves that have gone further
 * across than down, and leaves every other event to the refresh layout.
 */
package com.pelrevex.novel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * SmartRefreshLayout that leaves sideways drags to its content (the store page's banner), so a
 * swipe through the banner does not start a pull.
 */
public class SmartRefreshLayoutCompat extends SmartRefreshLayout {

    /**
     * Touch-down point, kept so each later move can be compared with the whole displacement since
     * the finger went down.
     */
    private float downX;
    private float downY;

    public SmartRefreshLayoutCompat(Context context) {
        super(context);
    }

    public SmartRefreshLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
            // Example: a move 30 px across and 10 px down returns false here, so the child keeps
            // the gesture.
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
