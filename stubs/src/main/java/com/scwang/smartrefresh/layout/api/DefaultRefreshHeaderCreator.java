// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: makes the
// header of each refresh layout that was given none.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
