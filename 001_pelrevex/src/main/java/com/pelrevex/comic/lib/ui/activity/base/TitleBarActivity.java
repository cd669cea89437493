/*
 * Adds a title bar to BaseActivity screens. setupTitle runs after the whole setContentView chain,
 * loadData included, and wires the back button to finish. Subclasses extend it to set the title
 * text.
 */
package com.pelrevex.comic.lib.ui.activity.base;

import android.view.View;
import android.widget.TextView;

import com.pelrevex.comic.lib.ComicResources;

/**
 * A comic screen whose layout includes comic_layout_title_bar: a back button and a title, set up
 * once the intent has been read.
 */
public abstract class TitleBarActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupTitle();
    }

    protected void setupTitle() {
        // The layout must contain the title bar ids used here and in setTitleText, because
        // findViewById otherwise returns null.
        findViewById(ComicResources.id.comic_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(ComicResources.id.comic_title_bar_text)).setText(title);
    }
}
