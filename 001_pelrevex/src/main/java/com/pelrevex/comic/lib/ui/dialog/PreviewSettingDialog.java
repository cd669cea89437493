/*
 * Dialog with two pairs of mutually exclusive buttons: screen layout (vertical or horizontal) and
 * page flip (left-right or up-down). The initial selection comes from ReaderSettings. Clicks go
 * through onClick to selectLayout or selectFlip. These change the highlighted button, store the
 * new mode, and tell an optional OrientationListener. Screen mode 0 means vertical and 1
 * horizontal; preview mode 1 means up-down and 0 left-right.
 */
package com.pelrevex.comic.lib.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.settings.ReaderSettings;

public class PreviewSettingDialog extends BaseDialog implements View.OnClickListener {
    private ImageView horizontalBtn;
    private ImageView verticalBtn;
    private ImageView leftRightBtn;
    private ImageView upDownBtn;

    private OrientationListener listener;


    private Activity activity;

    public PreviewSettingDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ComicResources.layout.comic_dialog_preview_setting);
        horizontalBtn = findViewById(ComicResources.id.dialog_preview_setting_horizontal_btn);
        verticalBtn = findViewById(ComicResources.id.dialog_preview_setting_vertical_btn);
        // Only 0 selects vertical; any other stored screen mode, such as 2, highlights horizontal.
        if (ReaderSettings.getInstance().getScreenMode() == 0) {
            verticalBtn.setSelected(true);
        } else {
            horizontalBtn.setSelected(true);
        }
        horizontalBtn.setOnClickListener(this);
        verticalBtn.setOnClickListener(this);

        leftRightBtn = findViewById(ComicResources.id.dialog_preview_setting_left_right_btn);
        upDownBtn = findViewById(ComicResources.id.dialog_preview_setting_up_down_icon);
        // Only 1 selects up-down; every other stored preview mode highlights left-right.
        if (ReaderSettings.getInstance().getPreviewMode() == 1) {
            upDownBtn.setSelected(true);
        } else {
            leftRightBtn.setSelected(true);
        }
        leftRightBtn.setOnClickListener(this);
        upDownBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dispatch is by view id, with one branch for each of the four buttons; clicks from
        // any other view are ignored.
        int id = v.getId();
        if (id == ComicResources.id.dialog_preview_setting_horizontal_btn) {
            selectLayout(false);
        } else if (id == ComicResources.id.dialog_preview_setting_vertical_btn) {
            selectLayout(true);
        } else if (id == ComicResources.id.dialog_preview_setting_left_right_btn) {
            selectFlip(false);
        } else if (id == ComicResources.id.dialog_preview_setting_up_down_icon) {
            selectFlip(true);
        }
    }

    private void selectLayout(boolean vertical) {
        // Works only when the choice actually changes. With vertical already selected, tapping
        // vertical gives true != true, which is false, so nothing is saved and no callback fires.
        if (verticalBtn.isSelected() != vertical) {
            horizontalBtn.setSelected(!vertical);
            verticalBtn.setSelected(vertical);
            // vertical maps to 0 and horizontal to 1, the same mapping the initial selection in
            // onCreate reads back.
            ReaderSettings.getInstance().setScreenMode(vertical ? 0 : 1);

            if (listener != null) {
                listener.onLayoutModeChanged(vertical ? 0 : 1);
            }
        }
    }

    private void selectFlip(boolean upDown) {
        // Same guard as selectLayout: tapping the flip button that is already selected saves
        // nothing and sends no callback.
        if (upDownBtn.isSelected() != upDown) {
            leftRightBtn.setSelected(!upDown);
            upDownBtn.setSelected(upDown);
            // up-down maps to 1 and left-right to 0, which matches the check in onCreate.
            ReaderSettings.getInstance().setPreviewMode(upDown ? 1 : 0);

            if (listener != null) {
                listener.onFlipModeChanged(upDown ? 1 : 0);
            }
        }
    }

    /**
     * May be left unset or set to null; the setting is still saved, and only the callback is
     * skipped.
     */
    public void setOrientationListener(OrientationListener listener) {
        this.listener = listener;
    }

    /**
     * Each mode value passed to a callback is the same number just written to ReaderSettings.
     */
    public interface OrientationListener {
        /**
         * 布局模式发生变化
         * @param mode 阅读模式 0：竖屏; 1: 横屏
         */
        void onLayoutModeChanged(int mode);

        /**
         * 翻页模式
         * @param mode 0: 左右, 1: 上下
         */
        void onFlipModeChanged(int mode);
    }
}
