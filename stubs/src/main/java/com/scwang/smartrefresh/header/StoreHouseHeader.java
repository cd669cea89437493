// Stand-in for SmartRefreshLayout 1.x's header module (com.scwang.smartrefresh.header), which is not
// served: the StoreHouseHeader refresh header, drawn as a plain view that shows its word above the
// refresh state.
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class StoreHouseHeader extends InternalAbstract {
    public StoreHouseHeader(Context context) {
        super(context);
    }

    public StoreHouseHeader initWithString(String str) {
        title = str;
        showText();
        return this;
    }
}
