// Stand-in for SmartRefreshLayout 1.x's header module (com.scwang.smartrefresh.header), which is not
// served: the FunGameHitBlockHeader refresh header, drawn as a plain view that shows the refresh state.
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class FunGameHitBlockHeader extends InternalAbstract {
    public FunGameHitBlockHeader(Context context) {
        super(context);
    }
}
