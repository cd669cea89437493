// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the ClassicsHeader
// refresh header, drawn as a plain view that shows the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class ClassicsHeader extends InternalAbstract {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
