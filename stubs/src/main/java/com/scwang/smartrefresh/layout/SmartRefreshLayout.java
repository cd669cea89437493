// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: a layout that
// holds its content with a header above it. Pulling the content down past the header's height (or
// autoRefresh) refreshes: the header stays shown and the refresh listener is called until
// finishRefresh. Pulling up at the end of the content calls the load-more listener, if one is set,
// until finishLoadMore. A disabled layout does not react to pulls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;

    private final int headerHeight;
    private final int touchSlop;
    private RefreshHeader header;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private float downY;
    private float spinner;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Makes the header of every layout that is given none; the last creator set wins. */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) removeView(header.getView());
        header = newHeader;
        addView(newHeader.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        if (primaryColors != null) newHeader.setPrimaryColors(primaryColors);
        newHeader.onStateChanged(this, state, state);
        moveSpinner(spinner);
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColors(int... colors) {
        primaryColors = colors;
        if (header != null) header.setPrimaryColors(colors);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    /** After {@code delayed} ms the header shows the outcome for a moment, then closes. */
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) return;
                setState(RefreshState.RefreshFinish);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                }, header.onFinish(SmartRefreshLayout.this, success));
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            moveSpinner(0);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None) return false;
        ensureHeader();
        // The header jumps open and the refresh listener runs before autoRefresh returns. The
        // library first opens the header with an animation and calls the listener only after that.
        startRefresh();
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeader();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = canDrag(event.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = canDrag(dy);
                if (dragging) {
                    moveSpinner(dy / 2);
                    if (spinner > 0) setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (spinner >= headerHeight) {
                        startRefresh();
                    } else if (spinner <= -headerHeight && loadMoreListener != null) {
                        setState(RefreshState.Loading);
                        // The content is pushed up by headerHeight into empty space, because this
                        // stub never adds a footer view; the library shows a footer in that space
                        // while loading.
                        moveSpinner(-headerHeight);
                        loadMoreListener.onLoadMore(this);
                    } else {
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                }
                return true;
        }
        return false;
    }

    private boolean canDrag(float dy) {
        if (!isEnabled() || state != RefreshState.None) return false;
        View content = getContent();
        return dy > touchSlop && (content == null || !content.canScrollVertically(-1))
                || dy < -touchSlop && loadMoreListener != null && (content == null || !content.canScrollVertically(1));
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveSpinner(headerHeight);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void ensureHeader() {
        if (header != null) return;
        RefreshHeader created = headerCreator == null ? null : headerCreator.createRefreshHeader(getContext(), this);
        setRefreshHeader(created != null ? created : new ClassicsHeader(getContext()));
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (header == null || getChildAt(i) != header.getView()) return getChildAt(i);
        }
        return null;
    }

    /** Moves the content down by {@code distance} (up when negative), the header just above it. */
    private void moveSpinner(float distance) {
        // Views jump straight to the new offset in this stub. The library animates the rebound on
        // release, when a refresh finishes and when load more closes.
        spinner = distance;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isHeader = header != null && child == header.getView();
            child.setTranslationY(isHeader ? distance - headerHeight : distance);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null && old != newState) header.onStateChanged(this, old, newState);
    }
}
