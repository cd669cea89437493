/*
 * Lets the reader set a grey text color and the background picture alpha from one dialog. Each
 * SeekBar is seeded from SettingsManager in initViews. Only when the user releases a bar is the
 * value saved back to SettingsManager and pushed to the ReadView given in the constructor. A
 * RadioGroup switches which of the two slider panels is visible, starting with the text-color one.
 */
package com.pelrevex.novel.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.widget.BaseDialog;
import com.pelrevex.novel.widget.readview.ReadView;

/**
 * Both stop-tracking handlers call readView directly, so the ReadView passed to the constructor
 * must be usable before the user releases either slider.
 */
public class ReadBgSettingDialog extends BaseDialog {
    private LinearLayout textLayout;
    private SeekBar textSeekBar;
    private LinearLayout picAlphaLayout;
    private SeekBar picAlphaSeekBar;
    private RadioGroup bottomGroup;
    private RadioButton picAlphaRadio;
    private RadioButton textColorRadio;
    private ReadView readView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_bg_setting);
        initViews();
    }

    private void initViews() {
        textLayout = (LinearLayout) findViewById(R.id.read_bg_setting_text_layout);
        textSeekBar = (SeekBar) findViewById(R.id.read_bg_setting_text_seekbar);
        picAlphaLayout = (LinearLayout) findViewById(R.id.read_bg_setting_pic_alpha_layout);
        picAlphaSeekBar = (SeekBar) findViewById(R.id.read_bg_setting_pic_alpha_seekbar);
        bottomGroup = (RadioGroup) findViewById(R.id.read_bg_setting_bottom);
        picAlphaRadio = (RadioButton) findViewById(R.id.read_bg_setting_pic_alpha);
        textColorRadio = (RadioButton) findViewById(R.id.read_bg_setting_text_color);
        int color = SettingsManager.getInstance().getReadThemeTextColor();
        //更新SeekBar
        textSeekBar.setProgress((color - 0xFF000000) / 65793);
        textSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Work happens only on release, not on each progress change, so dragging neither
            // stores nor redraws intermediate values.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Inverse of the mapping used to seed the bar: progress 128 becomes 0xFF000000 +
                // 128 * 0x010101 = 0xFF808080, a mid grey with full alpha. The channels stay
                // separate only while progress is within 0..255.
                int color = 0xFF000000 + seekBar.getProgress() * 65793;
                SettingsManager.getInstance().setReadThemeTextColor(color);
                //更新阅读界面颜色
                readView.setTextColor(color);
            }
        });
        // The stored alpha is used as the slider position unchanged, and the same raw progress is
        // later saved and passed to setBgAlpha without scaling.
        int progress = SettingsManager.getInstance().getReadThemeBgAlpha();
        picAlphaSeekBar.setProgress(progress);
        picAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                SettingsManager.getInstance().setReadThemeBgAlpha(progress);
                //更新阅读界面透明度
                //更新当前背景
                readView.setBgAlpha(progress);
            }
        });
        // The text-color radio is checked before the group listener is attached, so no listener
        // call happens for this initial state. The panel visibility from the layout must already
        // match it.
        textColorRadio.setChecked(true);

        bottomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Shows exactly one of the two slider panels. Any other checked id, including -1
                // when the group is cleared, leaves visibility as it was.
                switch (checkedId) {
                    case R.id.read_bg_setting_pic_alpha:
                        textLayout.setVisibility(View.GONE);
                        picAlphaLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.read_bg_setting_text_color:
                        textLayout.setVisibility(View.VISIBLE);
                        picAlphaLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    public ReadBgSettingDialog(Context context, ReadView readView) {
        super(context);
        this.readView = readView;
    }
}
