// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the BezierRadarHeader
// refresh header, drawn as a plain view that shows the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class BezierRadarHeader extends InternalAbstract {
    public BezierRadarHeader(Context context) {
        super(context);
    }
}
