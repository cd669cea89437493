/*
 * Shows one checkbox per reader setting, each started from the value stored in SettingsManager,
 * and writes every change straight back through the matching setter. initView makes this activity
 * the listener of every box, and onCheckedChanged tells the boxes apart by view id. A new switch
 * therefore needs both a bind call and a case.
 */
package com.pelrevex.novel.ui.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;

/**
 * "More settings" of the reader: the switches only the page renderer reads.
 */
public class ReadSettingActivity extends TitleBarActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_setting);
        setTitleText("更多设置");
    }

    @Override
    protected void initView() {
        SettingsManager settings = SettingsManager.getInstance();
        bind(R.id.read_setting_volume_flip, settings.isVolumeFlip());
        bind(R.id.read_setting_show_time, settings.isReadShowTime());
        bind(R.id.read_setting_show_status_bar, settings.isReadShowStatusBar());
        bind(R.id.read_setting_show_chapter, settings.isReadShowChapter());
        bind(R.id.read_setting_full_screen_click, settings.isReadFullScreenClick());
        // The touch page setting is an int; only 1 ticks the box, so any other stored value shows
        // as off.
        bind(R.id.read_setting_touch_page, settings.getTouchPage() == 1);
        bind(R.id.read_setting_keep_screen_light, settings.isKeepScreenLight());
    }

    /**
     * Ticks the box before adding the listener, so showing the stored value does not call
     * onCheckedChanged and write it back.
     */
    private void bind(int id, boolean checked) {
        CheckBox box = (CheckBox) findViewById(id);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SettingsManager settings = SettingsManager.getInstance();
        // The ids come from the boxes bound in initView; an id with no case changes nothing.
        switch (button.getId()) {
            case R.id.read_setting_volume_flip:
                settings.setVolumeFlip(checked);
                break;
            case R.id.read_setting_show_time:
                settings.setReadShowTime(checked);
                break;
            case R.id.read_setting_show_status_bar:
                settings.setReadShowStatusBar(checked);
                break;
            case R.id.read_setting_show_chapter:
                settings.setReadShowChapter(checked);
                break;
            case R.id.read_setting_full_screen_click:
                settings.setReadFullScreenClick(checked);
                break;
            case R.id.read_setting_touch_page:
                // Stored back as 1 or 0, matching the == 1 test used when binding.
                settings.setTouchPage(checked ? 1 : 0);
                break;
            case R.id.read_setting_keep_screen_light:
                settings.setKeepScreenLight(checked);
                break;
        }
    }
}
