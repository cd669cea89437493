// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: the plain view
// all the stand-in headers share. It shows the header's title, if any, and the refresh state as text.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends TextView implements RefreshHeader {
    protected String title;
    private String stateText = "下拉可以刷新";

    protected InternalAbstract(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        showText();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) setTextColor(colors[1]);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                stateText = "下拉可以刷新";
                break;
            case ReleaseToRefresh:
                stateText = "释放立即刷新";
                break;
            case Refreshing:
                stateText = "正在刷新...";
                break;
            default:
                return;
        }
        showText();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        stateText = success ? "刷新完成" : "刷新失败";
        showText();
        // In this stub every header keeps its finish text for a fixed 300 ms. In the library,
        // ClassicsHeader keeps it for 500 ms by default and setFinishDuration can change that.
        return 300;
    }

    protected void showText() {
        setText(title == null ? stateText : title + "\n" + stateText);
    }
}
