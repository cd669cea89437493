// Stand-in for SmartRefreshLayout 1.x's header module (com.scwang.smartrefresh.header), which is not
// served: the DeliveryHeader refresh header, drawn as a plain view that shows the refresh state.
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class DeliveryHeader extends InternalAbstract {
    public DeliveryHeader(Context context) {
        super(context);
    }
}
