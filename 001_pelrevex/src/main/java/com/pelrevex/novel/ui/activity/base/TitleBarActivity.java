/*
 * Hooks into the toolbar setup of BaseActivity to keep the toolbar and call initTitleBar, so
 * subclasses set their title there.
 */
package com.pelrevex.novel.ui.activity.base;

import android.support.v7.widget.Toolbar;

/**
 * A screen whose layout holds the shared title bar (R.id.toolbar, layout include_title_bar).
 * initTitleBar runs after setContentView and before initView.
 */
public abstract class TitleBarActivity extends BaseActivity {

    protected Toolbar toolbar;

    @Override
    void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        // Null when the layout has no R.id.toolbar.
        this.toolbar = toolbar;
        initTitleBar();
    }

    protected void initTitleBar() {
    }

    protected void setTitleText(String title) {
        setTitle(title);
    }
}
