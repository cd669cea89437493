/*
 * Shows a static statement page from its layout under a fixed title. initView and loadData are
 * empty because it has nothing to bind or fetch.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelrevex.novel.R;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;

/**
 * <p>转码声明页</p>
 */
public class TransferStatementActivity extends TitleBarActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_statement);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("转码声明");
    }


    @Override
    protected void initView() {
    }

    @Override
    protected void loadData() {
    }

    /**
     * Opens this page from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TransferStatementActivity.class);
        context.startActivity(intent);
    }
}
