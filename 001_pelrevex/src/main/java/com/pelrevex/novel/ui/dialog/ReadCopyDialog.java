/*
 * Shows a given text in a dialog that almost fills the screen, with the text made selectable so it
 * can be copied. onCreate sets the text and selection mode, and onContentChanged sizes the window.
 */
package com.pelrevex.novel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ArrowKeyMovementMethod;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.utils.ScreenUtils;

public class ReadCopyDialog extends Dialog {

    private TextView textView;
    private String content;

    public ReadCopyDialog(@NonNull Context context, String text) {
        super(context);
        this.content = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_copy_content);

        textView = (TextView) findViewById(R.id.dialog_read_copy_content_text);
        textView.setText(content);
        // From API 11, setTextIsSelectable enables selection. Before that, focus, long-click, an
        // arrow-key movement method and a spannable text buffer are combined to allow it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            textView.setTextIsSelectable(true);
        } else {
            textView.setFocusableInTouchMode(true);
            textView.setFocusable(true);
            textView.setClickable(true);
            textView.setLongClickable(true);
            textView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Called when setContentView runs in onCreate, so the window is sized only after the content
     * exists.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        applyWindowLayout();
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Leaves a 20dp margin across and 60dp down. For example, on a 1080px-wide screen where
        // dpToPx(20) gives 60px, the width is 1020px.
        lp.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(20.0F);
        lp.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(60.0F);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
