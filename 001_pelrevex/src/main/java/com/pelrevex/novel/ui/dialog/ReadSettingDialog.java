/*
 * Shows the reading-page settings panel and applies each change at once. On creation it binds the
 * views, copies stored values from the SettingsManager singleton into fields and controls, builds
 * the background-color grid, and only then attaches listeners, so the initial setChecked calls
 * fire no handler. Most handlers push the new value to the ReadView or the activity window and
 * write it back through SettingsManager, so there is no confirm step. A background pick that means
 * night mode is reported through OnModeChangedListener. The font-style, custom-background and
 * more-settings buttons hand control to the activity and close the panel.
 */
package com.pelrevex.novel.ui.dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.adapter.BgColorAdapter;
import com.pelrevex.novel.ui.activity.ReadActivity;
import com.pelrevex.novel.ui.activity.ReadSettingActivity;
import com.pelrevex.novel.utils.BrightnessUtils;
import com.pelrevex.novel.utils.ScreenUtils;
import com.pelrevex.novel.widget.BaseDialog;
import com.pelrevex.novel.widget.readview.ReadView;
import com.pelrevex.novel.widget.readview.ReadViewUtils;

/**
 * 阅读页设置 Dialog
 */
public class ReadSettingDialog extends BaseDialog{

    private ImageView brightnessMinus; // 减亮度
    private SeekBar brightnessSeekBar; // 亮度SeekBar
    private ImageView brightnessPlus;  // 加亮度
    private CheckBox autoBrightnessCheck; // 自动亮度
    private TextView fontMinus; // 字体变小
    private TextView fontSizeText; // 字体大小
    private TextView fontPlus; // 字体变大
    private TextView fontDefault; // 默认字体大小
    private CheckBox traditionalCheck;  // 繁体
    private TextView fontStyle; // 字体样式
    private RadioGroup spacingGroup; // 间距组
    private RadioButton spacing1;// 间距模式1
    private RadioButton spacing2;
    private RadioButton spacing3;
    private RadioButton spacing4;
    private TextView orientationButton; // 阅读方向： 横屏、 竖屏
    private RadioGroup pageModeGroup;
    private RadioButton slideMode, coverMode, scrollMode, simulationMode, noneMode;
    private RecyclerView bgRecycler;
    private TextView customButton, moreButton;

    /**
     * Needed as a ReadActivity, not just a Context, for brightness calls, orientation requests and
     * the follow-up dialogs.
     */
    private ReadActivity activity;
    private ReadView readView;
    private SettingsManager readSettings;

    /**
     * Snapshot taken once in loadSettings and never updated; the handlers read the live controls
     * or SettingsManager instead, so these fields go stale after the first change.
     */
    private boolean autoBrightness;
    private int brightness;
    private int fontSize;
    private boolean textDefault;
    private int pageMode;
    private int bgColorIndex;
    private boolean traditionalChinese;
    private boolean landscape;
    private BgColorAdapter bgAdapter;
    /**
     * Optional; may stay null, and every call site checks for that.
     */
    private OnModeChangedListener selectionListener;

    /**
     * Takes a ReadActivity rather than any Context because the handlers call its showFontDialog,
     * showPageStyleDialog and setRequestedOrientation.
     */
    public ReadSettingDialog(@NonNull ReadActivity context, ReadView readView) {
        super(context);
        this.activity = context;
        this.readView = readView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_setting);

        // bindViews must come first because every later step dereferences the view fields;
        // loadSettings fills bgColorIndex, which initBgList hands to the adapter; bindListeners
        // registers on bgAdapter, so it must follow initBgList.
        bindViews();
        loadSettings();
        initBgList();
        bindListeners();
    }

    /**
     * Each cast must match the view type declared in dialog_read_setting, or a ClassCastException
     * is thrown here.
     */
    private void bindViews() {
        brightnessMinus = (ImageView) findViewById(R.id.read_setting_iv_brightness_minus);
        brightnessSeekBar = (SeekBar) findViewById(R.id.read_setting_sb_brightness);
        brightnessPlus = (ImageView) findViewById(R.id.read_setting_iv_brightness_plus);
        autoBrightnessCheck = (CheckBox) findViewById(R.id.read_setting_cb_brightness_auto);
        fontMinus = (TextView) findViewById(R.id.read_setting_tv_font_minus);
        fontSizeText = (TextView) findViewById(R.id.read_setting_tv_font);
        fontPlus = (TextView) findViewById(R.id.read_setting_tv_font_plus);
        traditionalCheck = (CheckBox) findViewById(R.id.read_setting_cb_font_fan);
        fontStyle = (TextView) findViewById(R.id.read_setting_cb_font_style);
        fontDefault = (TextView) findViewById(R.id.read_setting_cb_font_default);
        spacingGroup = (RadioGroup) findViewById(R.id.read_setting_rg_space);
        spacing1 = (RadioButton) findViewById(R.id.read_setting_rb_space1);
        spacing2 = (RadioButton) findViewById(R.id.read_setting_rb_space2);
        spacing3 = (RadioButton) findViewById(R.id.read_setting_rb_space3);
        spacing4 = (RadioButton) findViewById(R.id.read_setting_rb_space4);
        orientationButton = (TextView) findViewById(R.id.read_setting_landspace_btn);
        pageModeGroup = (RadioGroup) findViewById(R.id.read_setting_rg_page_mode);
        slideMode = (RadioButton) findViewById(R.id.read_setting_rb_slide);
        coverMode = (RadioButton) findViewById(R.id.read_setting_rb_cover);
        scrollMode = (RadioButton) findViewById(R.id.read_setting_rb_scroll);
        simulationMode = (RadioButton) findViewById(R.id.read_setting_rb_simulation);
        noneMode = (RadioButton) findViewById(R.id.read_setting_rb_none);
        bgRecycler = (RecyclerView) findViewById(R.id.read_setting_rv_bg);
        customButton = (TextView) findViewById(R.id.read_setting_tv_custom);
        moreButton = (TextView) findViewById(R.id.read_setting_tv_more);
    }

    private void loadSettings() {
        readSettings = SettingsManager.getInstance();
        autoBrightness = readSettings.isAutoBrightness();
        brightness = readSettings.getReadBrightness();
        fontSize = readSettings.getReadFontSize();
        textDefault = readSettings.isTextDefault();
        pageMode = readSettings.getPageMode();
        bgColorIndex = readSettings.getReadTheme();
        traditionalChinese = readSettings.isFontJChinese();
        landscape = readSettings.isReadLandSpace();

        brightnessSeekBar.setProgress(brightness);
        // Stored as plain digits because the font handlers parse this text back with
        // Integer.valueOf to get the current size.
        fontSizeText.setText(fontSize + "");
        autoBrightnessCheck.setChecked(autoBrightness);
        traditionalCheck.setChecked(traditionalChinese);
        // The label names the orientation a tap would switch to: a stored landscape flag shows
        // "竖屏" (portrait), otherwise "横屏".
        orientationButton.setText(landscape ? "竖屏" : "横屏");

        selectSpacing();
        selectPageMode();
    }

    private void selectSpacing() {
        // Reads the space mode straight from SettingsManager, since no field holds it; a value
        // outside 1 to 4 leaves every spacing button unchecked.
        switch (SettingsManager.getInstance().getSpaceMode()){
            case 1:
                spacing1.setChecked(true);
                break;
            case 2:
                spacing2.setChecked(true);
                break;
            case 3:
                spacing3.setChecked(true);
                break;
            case 4:
                spacing4.setChecked(true);
                break;
        }
    }

    private void selectPageMode() {
        // Values 0 to 4 map to slide, cover, scroll, simulation and none, the same mapping the
        // page-mode listener uses in reverse; any other value leaves the group unchecked.
        switch (pageMode){
            case 0:
                slideMode.setChecked(true);
                break;
            case 1:
                coverMode.setChecked(true);
                break;
            case 2:
                scrollMode.setChecked(true);
                break;
            case 3:
                simulationMode.setChecked(true);
                break;
            case 4:
                noneMode.setChecked(true);
                break;
        }
    }

    private void initBgList() {
        bgAdapter = new BgColorAdapter(getContext(), bgColorIndex);
        // Six swatches per row; the adapter receives the stored theme as its starting value.
        bgRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
        bgRecycler.setAdapter(bgAdapter);
    }

    private void bindListeners() {
        // 亮度降低 监听器
        brightnessMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果手动调整亮度时自动亮度已经被勾选了，就取消勾选
                if (autoBrightnessCheck.isChecked()) {
                    // Unchecking fires the auto-brightness listener, which applies the seekbar's
                    // current, not yet stepped, progress and stores auto off. The stepped value is
                    // applied and stored right after.
                    autoBrightnessCheck.setChecked(false);
                }
                // 获取当前seekbar的亮度进行减操作
                int progress = brightnessSeekBar.getProgress() - 2;
                // 判断当前进度是否不小于0
                if (progress >= 0) {
                    // 不小于0，重新设置亮度
                    brightnessSeekBar.setProgress(progress);
                    // Applies the level to the activity window, then persists it so the next open
                    // shows the same progress.
                    BrightnessUtils.setBrightness(activity, progress);
                    SettingsManager.getInstance().setReadBrightness(progress);
                }
            }
        });

        // 亮度添加监听器
        brightnessPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果手动调整亮度时自动亮度已经被勾选了，就取消勾选
                if (autoBrightnessCheck.isChecked()) {
                    autoBrightnessCheck.setChecked(false);
                }
                // 获取当前seekbar的亮度，进行加操作
                int progress = brightnessSeekBar.getProgress() + 2;
                // 判断当前进度是否不超过seekbar的最大进度
                if (progress <= brightnessSeekBar.getMax()) {
                    brightnessSeekBar.setProgress(progress);
                    BrightnessUtils.setBrightness(activity, progress);
                    SettingsManager.getInstance().setReadBrightness(progress);
                }
            }
        });

        // 亮度SeekBar监听器
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Left empty, so dragging changes nothing until the finger lifts and
            // onStopTrackingTouch applies the final value.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reads the progress before unchecking auto brightness, so the handler below
                // briefly applies the same value, and this method then applies and stores it.
                int progress = seekBar.getProgress();
                if (autoBrightnessCheck.isChecked()) {
                    autoBrightnessCheck.setChecked(false);
                }
                BrightnessUtils.setBrightness(activity, progress);
                SettingsManager.getInstance().setReadBrightness(progress);
            }
        });

        // 自动调整亮度是否勾选状态改变的监听器
        autoBrightnessCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking applies the system brightness reported by BrightnessUtils; unchecking
                // returns to the seekbar's value, which is kept unchanged while auto is on.
                if (isChecked) {
                    BrightnessUtils.setBrightness(activity,
                            BrightnessUtils.getScreenBrightness(activity));
                } else {
                    BrightnessUtils.setBrightness(activity,
                            brightnessSeekBar.getProgress());
                }
                SettingsManager.getInstance().setAutoBrightness(isChecked);
            }
        });

        // 字体减少的监听器
        fontMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取字体大小进行减操作
                int size = Integer.valueOf(fontSizeText.getText().toString()) - 1;
                // 是否不小于最小值
                if (size >= 0) {
                    fontSizeText.setText(size + "");
                    // The stored and displayed size is in dp; only ReadView receives the converted
                    // pixel value.
                    readView.setFontSize(ScreenUtils.dpToPx(size));
                    SettingsManager.getInstance().setReadFontSize(size);
                }
            }
        });

        // 字体增加的监听器
        fontPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取字体大小进行加操作
                int size = Integer.valueOf(fontSizeText.getText().toString()) + 1;
                // 是否不超过最大值
                if (size <= 40) {
                    fontSizeText.setText(size + "");
                    readView.setFontSize(ScreenUtils.dpToPx(size));
                    SettingsManager.getInstance().setReadFontSize(size);
                }
            }
        });

        // 默认字体大小
        fontDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to 20 dp through the same three steps as the plus and minus buttons:
                // label, ReadView in pixels, stored dp.
                fontSizeText.setText(20 + "");
                readView.setFontSize(ScreenUtils.dpToPx(20));
                SettingsManager.getInstance().setReadFontSize(20);
            }
        });

        // 繁简转换
        traditionalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the flag, then asks ReadView to refresh its content.
                SettingsManager.getInstance().setFontJChinese(isChecked);
                readView.refreshContent();
            }
        });

        // 字体样式
        fontStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity's font dialog and closes this panel so the two do not stack.
                activity.showFontDialog();
                dismiss();
            }
        });

        // 行间距监听器
        spacingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Defaults to 1 if the checked id matches no spacing button.
                int spaceMode = 1;
                switch (checkedId) {
                    case R.id.read_setting_rb_space1:
                        spaceMode = 1;
                        break;
                    case R.id.read_setting_rb_space2:
                        spaceMode = 2;
                        break;
                    case R.id.read_setting_rb_space3:
                        spaceMode = 3;
                        break;
                    case R.id.read_setting_rb_space4:
                        spaceMode = 4;
                        break;
                }
                SettingsManager.getInstance().setSpaceMode(spaceMode);
                // The stored value is the mode number 1 to 4; ReadViewUtils turns it into the
                // actual spacing that ReadView uses.
                readView.setLineSpacing(ReadViewUtils.getLineSpacing(spaceMode));
            }
        });

        // 屏幕旋转的监听器
        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    // Uses the stored flag, not the landscape field, because the field is never
                    // updated and repeated taps must alternate.
                    boolean landscape = SettingsManager.getInstance().isReadLandSpace();
                    activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    SettingsManager.getInstance().setReadLandSpace(!landscape);
                    // After the switch the label again names the next target: going to landscape
                    // shows "竖屏".
                    orientationButton.setText(landscape ? "横屏" : "竖屏");
                }
            }
        });

        // 翻页模式的监听器
        pageModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Defaults to 0 (slide) if the checked id matches no mode button.
                int pageMode = 0;
                switch (checkedId) {
                    case R.id.read_setting_rb_slide:
                        pageMode = 0;
                        break;
                    case R.id.read_setting_rb_cover:
                        pageMode = 1;
                        break;
                    case R.id.read_setting_rb_scroll:
                        pageMode = 2;
                        break;
                    case R.id.read_setting_rb_simulation:
                        pageMode = 3;
                        break;
                    case R.id.read_setting_rb_none:
                        pageMode = 4;
                        break;
                }
                // This handler passes the mode only to readView; it makes no SettingsManager call.
                readView.setPageMode(pageMode);
            }
        });

        // 背景色的监听器
        bgAdapter.setOnBgColorClickListener(new BgColorAdapter.OnBgColorClickListener() {
            @Override
            public void onBgColorClick(int position, int theme) {
                // 判断改为夜间模式的字体颜色和背景
                if (bgAdapter.getThemeAt(position) == 5) {
                    applyBgSelection(true, position, theme);
                    if (selectionListener != null) {
                        selectionListener.onModeChanged(true);
                    }
                } else {
                    applyBgSelection(false, position, theme);
                    if (selectionListener != null) {
                        selectionListener.onModeChanged(false);
                    }
                }
            }
        });

        // 自定义背景色的监听器
        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands custom background editing to the activity's page-style dialog and closes
                // this panel.
                activity.showPageStyleDialog();
                dismiss();
            }
        });

        // 更多设置
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the full settings screen with the dialog's context, then closes this
                // panel.
                Intent intent = new Intent(getContext(), ReadSettingActivity.class);
                activity.startActivity(intent);
                dismiss();
            }
        });
    }

    // 是否自动亮度
    public boolean isAutoBrightness() {
        // Returns false before onCreate has bound the views, so it can be called on a dialog that
        // was never shown.
        return autoBrightnessCheck == null ? false : autoBrightnessCheck.isChecked();
    }

    /**
     * 处理背景色改变，是否夜间模式
     * @param isNightMode 是否是夜间模式
     * @param position 当前位置
     * @param theme 主题
     */
    private void applyBgSelection(boolean isNightMode, int position, int theme) {
        // Moves the grid highlight, then sets the night flag before the theme; only a non-night
        // theme is written through setReadTheme, so the stored theme is always the last day
        // choice.
        bgAdapter.setSelectedPosition(position);
        readView.setNightMode(isNightMode);
        readView.setTheme(theme);
        if (!isNightMode) {
            readSettings.setReadTheme(theme);
        }
    }

    /**
     * 夜间模式改变监听器
     * @param selectionListener 监听器
     */
    public void setSelectionListener(OnModeChangedListener selectionListener) {
        // Holds a single listener: a new call replaces the previous one, and null turns
        // notifications off.
        this.selectionListener = selectionListener;
    }

    /**
     * 夜间模式改变回调函数
     */
    public interface OnModeChangedListener {
        /**
         * Receives true when the picked background has theme 5, false for any other pick.
         */
        void onModeChanged(boolean isNightMode);
    }
}
