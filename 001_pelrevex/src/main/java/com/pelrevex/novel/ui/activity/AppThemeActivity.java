/*
 * Menu screen with two rows: one opens AppUIThemeActivity for the overall colour skin, the other
 * opens AppRefreshThemeActivity for the refresh header style. Each row gets its own anonymous
 * click listener that starts the target with an explicit Intent.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrevex.novel.R;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;

/**
 *  description :  主题风格
 */
public class AppThemeActivity extends TitleBarActivity {

    private RelativeLayout uiThemeLayout;
    private RelativeLayout refreshThemeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_theme_layout);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("主题风格");
    }

    @Override
    protected void initView() {
        uiThemeLayout = findViewById(R.id.activity_theme_app_ui);
        refreshThemeLayout = findViewById(R.id.activity_theme_refresh_mode);

        // AppThemeActivity.this is needed because inside the anonymous listener plain this is the
        // listener, not a Context.
        uiThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppThemeActivity.this, AppUIThemeActivity.class);
                startActivity(intent);
            }
        });

        refreshThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppThemeActivity.this, AppRefreshThemeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
