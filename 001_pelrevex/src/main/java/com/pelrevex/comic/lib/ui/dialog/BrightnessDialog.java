/*
 * Dialog that sets the reading screen brightness through a seek bar and an "auto" check box. Both
 * start from values stored in ReaderSettings. Releasing the seek bar applies its value to the
 * activity window and saves it, and it switches auto off first. Toggling auto applies either the
 * system brightness or the seek bar value, and it saves the flag.
 */
package com.pelrevex.comic.lib.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.settings.ReaderSettings;
import com.pelrevex.comic.lib.utils.BrightnessUtils;

public class BrightnessDialog extends BaseDialog{
    private SeekBar brightnessSeekBar;
    private CheckBox autoBrightnessCheckBox;

    /**
     * Kept because BrightnessUtils.setBrightness is called with the activity, not a plain context.
     */
    private Activity activity;

    public BrightnessDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ComicResources.layout.comic_dialog_preview_bright);
        brightnessSeekBar = findViewById(ComicResources.id.preview_setting_sb_brightness);
        autoBrightnessCheckBox = findViewById(ComicResources.id.preview_setting_cb_brightness_auto);
        // Initial values are set before any listener is attached, so restoring the saved state
        // does not fire the check-box handler or reapply brightness.
        brightnessSeekBar.setProgress(ReaderSettings.getInstance().getReadBrightness());
        autoBrightnessCheckBox.setChecked(ReaderSettings.getInstance().isAutoBrightness());
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // The work runs only when the drag ends, so brightness is applied and saved once per
            // gesture rather than on every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (autoBrightnessCheckBox.isChecked()) {
                    // Unchecking fires the check-box listener below, which applies the seek bar
                    // value and saves auto as false before the lines that follow apply and save
                    // the same value again.
                    autoBrightnessCheckBox.setChecked(false);
                }
                BrightnessUtils.setBrightness(activity, progress);
                ReaderSettings.getInstance().setReadBrightness(progress);

            }
        });
        autoBrightnessCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checked means follow the system: the window takes the brightness read from
                    // system settings instead of the seek bar.
                    BrightnessUtils.setBrightness(activity, BrightnessUtils.getSystemBrightness(activity));
                } else {
                    BrightnessUtils.setBrightness(activity, brightnessSeekBar.getProgress());
                }
                ReaderSettings.getInstance().setAutoBrightness(isChecked);
            }
        });
    }
}
