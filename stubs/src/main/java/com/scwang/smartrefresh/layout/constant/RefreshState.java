// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the states of
// a refresh layout.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * Only these six states exist in this stub; the library's enum has more, among them
     * RefreshReleased, PullUpToLoad, ReleaseToLoad and LoadFinish, so a switch over states sees
     * fewer cases here.
     */
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, Loading
}
