/*
 * Gives every dialog a window without a title, plus a hook for shaping that window once the dialog
 * has been created.
 */
package com.pelrevex.comic.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A dialog without a title; subclasses shape its window in configureWindow.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set up, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so an override works on the window as created.
        configureWindow();
    }

    protected void configureWindow() {
    }
}
