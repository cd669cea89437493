// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the header
// shown above the content while pulling and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** The refresh ended; returns how many ms the header stays shown before the layout closes it. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
