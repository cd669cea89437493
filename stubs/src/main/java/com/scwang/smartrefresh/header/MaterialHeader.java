// Stand-in for SmartRefreshLayout 1.x's header module (com.scwang.smartrefresh.header), which is not
// served: the MaterialHeader refresh header, drawn as a plain view that shows the refresh state in
// the first of its scheme colours.
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class MaterialHeader extends InternalAbstract {
    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors.length > 0) setTextColor(colors[0]);
        return this;
    }
}
