/*
 * Settings dialog for read-aloud speech: it seeds its radio groups, seek bars and timer label from
 * the shared SpeechManager singleton, then writes each user change straight back to that
 * singleton. Speech mode 0 shows the pitch bar and the three rate buttons; any other mode shows
 * the voicer group and the speed bar instead. Most changes stop speech first, and every mode,
 * speed, rate, pitch or voicer change ends in applySetting(true), which restarts the sleep timer
 * from the stored minutes and notifies the SettingChangeListener with showTip true. The play label
 * calls applySetting(false) and closes the dialog. Each change listener is attached only after its
 * widget is seeded, so seeding the widgets runs none of the change handlers.
 */
package com.pelrevex.novel.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SpeechManager;
import com.pelrevex.novel.widget.BaseDialog;

public class SpeechSettingDialog extends BaseDialog {

    private RadioGroup speechModeGroup;
    private RadioButton androidModeButton;
    private RadioButton kedaXunfeiModeButton;
    private LinearLayout speedSeekBarLayout;
    private SeekBar speedSeekBar;
    private RelativeLayout speedRadioLayout;
    private RadioGroup speedRadioGroup;
    private RadioButton halfSpeedButton;
    private RadioButton normalSpeedButton;
    private RadioButton twiceSpeedButton;
    private TextView timerText;

    private RadioGroup voicerGroup;
    private RadioButton maleVoicerButton;  // 男生
    private RadioButton femaleVoicerButton;  // 女生
    private RadioButton boyVoicerButton;  // 男童
    private RadioButton girlVoicerButton;  // 女童
    private LinearLayout pitchLayout;
    private SeekBar pitchSeekBar;
    private TextView tipText;
    private TextView playText;

    private SpeechAlarmDialog.OnAlarmSelectedListener timerListener;
    private SettingChangeListener settingChangeListener;

    public SpeechSettingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches this
        // content view and would find nothing without it.
        setContentView(R.layout.dialog_speech_setting);

        initViews();
    }

    private void initViews() {
        speechModeGroup = (RadioGroup) findViewById(R.id.dialog_speech_mode_radio_group);
        androidModeButton = (RadioButton) findViewById(R.id.dialog_speech_mode_android);
        kedaXunfeiModeButton = (RadioButton) findViewById(R.id.dialog_speech_mode_kedaxunfei);
        speedSeekBarLayout = (LinearLayout) findViewById(R.id.dialog_speech_setting_speed_seekbar_layout);
        speedSeekBar = (SeekBar) findViewById(R.id.dialog_speech_setting_speed_seekbar);
        speedRadioLayout = (RelativeLayout) findViewById(R.id.dialog_speech_setting_speed_radio_layout);
        speedRadioGroup = (RadioGroup) findViewById(R.id.dialog_speech_speed_radio_group);
        halfSpeedButton = (RadioButton) findViewById(R.id.dialog_speech_speed_half);
        normalSpeedButton = (RadioButton) findViewById(R.id.dialog_speech_speed_normal);
        twiceSpeedButton = (RadioButton) findViewById(R.id.dialog_speech_speed_twice);
        timerText = (TextView) findViewById(R.id.dialog_speech_setting_alarm_text);

        voicerGroup = (RadioGroup) findViewById(R.id.dialog_speech_setting_voicer);
        maleVoicerButton = (RadioButton) findViewById(R.id.dialog_speech_setting_voicer_male);
        femaleVoicerButton = (RadioButton) findViewById(R.id.dialog_speech_setting_voicer_female);
        boyVoicerButton = (RadioButton) findViewById(R.id.dialog_speech_setting_voicer_boy);
        girlVoicerButton = (RadioButton) findViewById(R.id.dialog_speech_setting_voicer_girl);
        pitchLayout = (LinearLayout) findViewById(R.id.dialog_speech_setting_pitch);
        pitchSeekBar = (SeekBar) findViewById(R.id.dialog_speech_setting_pitch_seekbar);
        tipText = (TextView) findViewById(R.id.dialog_speech_setting_tip);
        playText = (TextView) findViewById(R.id.dialog_speech_setting_play);

        /* 语音类型设置 */
        int speechMode = SpeechManager.getInstance().getSpeechMode();
        // Only 0 selects the Android layout; any other stored mode, not just 1, falls to the else
        // branch and checks the kedaXunfei button.
        if (speechMode == 0) {
            androidModeButton.setChecked(true);
            voicerGroup.setVisibility(View.GONE);
            pitchLayout.setVisibility(View.VISIBLE);
            tipText.setText("语音合成技术由Android系统提供");
            speedRadioLayout.setVisibility(View.VISIBLE);
            speedSeekBarLayout.setVisibility(View.GONE);
        } else {
            kedaXunfeiModeButton.setChecked(true);
            voicerGroup.setVisibility(View.VISIBLE);
            pitchLayout.setVisibility(View.GONE);
            tipText.setText("语音合成技术由科大讯飞提供");
            speedRadioLayout.setVisibility(View.GONE);
            speedSeekBarLayout.setVisibility(View.VISIBLE);
        }
        // Mirrors the branch above on each switch, but also persists the choice: speech is stopped
        // before the new mode is stored, and only the controls of the chosen mode stay visible.
        speechModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.dialog_speech_mode_android) {
                    // The clicked button is already checked when this callback runs, so this call
                    // changes no state and does not fire the listener again.
                    androidModeButton.setChecked(true);
                    voicerGroup.setVisibility(View.GONE);
                    pitchLayout.setVisibility(View.VISIBLE);

                    SpeechManager.getInstance().stop();
                    SpeechManager.getInstance().setSpeechMode(0);
                    tipText.setText("语音合成技术由Android系统提供");

                    speedRadioLayout.setVisibility(View.VISIBLE);
                    speedSeekBarLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.dialog_speech_mode_kedaxunfei) {
                    kedaXunfeiModeButton.setChecked(true);
                    voicerGroup.setVisibility(View.VISIBLE);
                    pitchLayout.setVisibility(View.GONE);

                    SpeechManager.getInstance().stop();
                    SpeechManager.getInstance().setSpeechMode(1);
                    tipText.setText("语音合成技术由科大讯飞提供");

                    speedRadioLayout.setVisibility(View.GONE);
                    speedSeekBarLayout.setVisibility(View.VISIBLE);
                }

                // Runs even for an id that matches neither button, so the sleep timer is restarted
                // and the listener notified in that case too.
                applySetting(true);
            }
        });

        /* 科大讯飞朗读速度 */
        int speed = SpeechManager.getInstance().getSpeed();
        // The stored speed is used as progress unchanged; SeekBar clamps it into the bar's range.
        speedSeekBar.setProgress(speed);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only releasing the thumb acts, so one drag gives a single store, stop and skip
            // instead of one per progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                SpeechManager.getInstance().setSpeed(progress);

                SpeechManager.getInstance().stop();
                SpeechManager.getInstance().requestSkip();

                applySetting(true);
            }
        });


        /* 安卓朗读速度 */
        float rate = SpeechManager.getInstance().getSpeechRate();
        // Exact float equality works here because 0.5, 1.0 and 2.0 are exactly representable and
        // are the only rates this dialog stores; any other stored rate leaves all three buttons
        // unchecked.
        if (rate == 0.5F) {
            halfSpeedButton.setChecked(true);
        } else if (rate == 1.0F) {
            normalSpeedButton.setChecked(true);
        } else if (rate == 2.0F) {
            twiceSpeedButton.setChecked(true);
        }
        speedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.dialog_speech_speed_half) {
                    halfSpeedButton.setChecked(true);
                    SpeechManager.getInstance().setSpeechRate(0.5F);
                } else if (checkedId == R.id.dialog_speech_speed_normal) {
                    normalSpeedButton.setChecked(true);
                    SpeechManager.getInstance().setSpeechRate(1.0F);
                } else if (checkedId == R.id.dialog_speech_speed_twice) {
                    twiceSpeedButton.setChecked(true);
                    SpeechManager.getInstance().setSpeechRate(2.0F);
                }

                // Unlike the mode switch, rate, speed and pitch changes follow stop() with
                // requestSkip().
                SpeechManager.getInstance().stop();
                SpeechManager.getInstance().requestSkip();

                applySetting(true);
            }
        });

        /* 安卓朗读语调 */
        int pitch = SpeechManager.getInstance().getPitch();
        // Same pattern as the speed bar: seeded from the stored pitch, acted on only when the
        // thumb is released.
        pitchSeekBar.setProgress(pitch);
        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                SpeechManager.getInstance().setPitch(progress);

                SpeechManager.getInstance().stop();
                SpeechManager.getInstance().requestSkip();

                applySetting(true);
            }
        });

        /* 科大讯飞发音人 */
        setupVoicer();

        // Opening the dialog restarts the sleep timer with the stored minutes before the label is
        // refreshed, so updateTimerText sees the timer state this call leaves behind.
        int alarmMinutes = SpeechManager.getInstance().getAlarmMinutes();
        SpeechManager.getInstance().startSleepTimer(alarmMinutes);
        updateTimerText();
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimerDialog();
            }
        });

        playText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits with showTip false and cancels the sleep timer instead of restarting it,
                // then closes the dialog.
                applySetting(false);
                dismiss();
            }
        });
    }

    /**
     * With true: restart the timer from the stored minutes, refresh the label and report showTip
     * true. With false: cancel the timer and report showTip false. With no listener set, only the
     * timer side effects happen.
     */
    private void applySetting(boolean restartSleepTimer) {
        if (restartSleepTimer) {
            int alarmMinutes = SpeechManager.getInstance().getAlarmMinutes();
            SpeechManager.getInstance().startSleepTimer(alarmMinutes);
            updateTimerText();

            if (settingChangeListener != null) {
                settingChangeListener.onSettingChanged(true);
            }
        } else {
            SpeechManager.getInstance().cancelSleepTimer();
            if (settingChangeListener != null) {
                settingChangeListener.onSettingChanged(false);
            }
        }
    }

    /**
     * While speaking, or with a live timer (speech paused by the dialog), the label follows the
     * timer's callbacks. Otherwise it shows the stored minutes, e.g. 30 becomes "30:00", and 0
     * shows the off label.
     */
    private void updateTimerText() {
        // A live timer takes priority over the speaking state; speaking with no timer reaches the
        // inner null branch and shows the stored minutes, for example 45 becomes "45:00".
        if (SpeechManager.getInstance().isSpeaking() || SpeechManager.getInstance().getSleepTimer() != null) {
            SpeechManager.SleepTimer sleepTimer = SpeechManager.getInstance().getSleepTimer();
            if (sleepTimer == null) {
                // 显示上次选择的时间
                int alarmMinutes = SpeechManager.getInstance().getAlarmMinutes();
                if (alarmMinutes == 0) {
                    timerText.setText("定时关闭");
                } else {
                    timerText.setText(alarmMinutes + ":00");
                }
                return;
            }
            // This listener keeps driving the label after the method returns: each tick copies the
            // timer's own text, and the end tick resets the label to the off text, stops speech
            // and closes this whole dialog.
            sleepTimer.setListener(new SpeechManager.SleepTimer.TimerListener() {
                @Override
                public void onTimerUpdate(boolean end, String text) {
                    if (end) {
                        timerText.setText("定时关闭");
                        SpeechManager.getInstance().stop();
                        dismiss();
                    } else {
                        timerText.setText(text);
                    }
                }
            });
        } else {
            int alarmMinutes = SpeechManager.getInstance().getAlarmMinutes();
            if (alarmMinutes == 0) {
                timerText.setText("定时关闭");
            } else {
                timerText.setText(alarmMinutes + ":00");
            }
        }
    }

    private void showTimerDialog() {
        SpeechAlarmDialog alarmDialog = new SpeechAlarmDialog(getContext());
        alarmDialog.setCancelable(true);
        alarmDialog.setCanceledOnTouchOutside(true);
        alarmDialog.setOnAlarmSelectedListener(timerListener);
        alarmDialog.show();

        alarmDialog.setOnAlarmSelectedListener(new SpeechAlarmDialog.OnAlarmSelectedListener() {
            @Override
            public void onSelected(int minute) {
                // Minute 0 cancels the timer; any other value starts one for that many minutes.
                // Either way the label is refreshed, which rebinds it to the current timer when
                // one exists.
                if (minute == 0) {
                    SpeechManager.getInstance().cancelSleepTimer();
                } else {
                    SpeechManager.getInstance().startSleepTimer(minute);
                }
                updateTimerText();
            }
        });
    }

    /**
     * getVoicer must not return null, since a String switch on null throws NullPointerException;
     * an unknown string leaves all four buttons unchecked.
     */
    private void setupVoicer() {
        String voicer = SpeechManager.getInstance().getVoicer();

        switch (voicer) {
            case "xiaoyu":
                maleVoicerButton.setChecked(true);
                break;
            case "xiaoyan":
                femaleVoicerButton.setChecked(true);
                break;
            case "xiaoxin":
                boyVoicerButton.setChecked(true);
                break;
            case "nannan":
                girlVoicerButton.setChecked(true);
                break;
        }
        voicerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button writes the same string that the initial switch reads back, so a
                // stored choice is checked again the next time the dialog opens. No stop or skip
                // happens here, only applySetting(true).
                switch (checkedId) {
                    case R.id.dialog_speech_setting_voicer_male:
                        maleVoicerButton.setChecked(true);
                        SpeechManager.getInstance().setVoicer("xiaoyu");
                        break;
                    case R.id.dialog_speech_setting_voicer_female:
                        femaleVoicerButton.setChecked(true);
                        SpeechManager.getInstance().setVoicer("xiaoyan");
                        break;
                    case R.id.dialog_speech_setting_voicer_boy:
                        boyVoicerButton.setChecked(true);
                        SpeechManager.getInstance().setVoicer("xiaoxin");
                        break;
                    case R.id.dialog_speech_setting_voicer_girl:
                        girlVoicerButton.setChecked(true);
                        SpeechManager.getInstance().setVoicer("nannan");
                        break;
                }

                applySetting(true);
            }
        });
    }

    /**
     * One listener is kept; a later call replaces it, and null silences it because applySetting
     * checks for null before each report.
     */
    public void setSettingChangeListener(SettingChangeListener listener) {
        this.settingChangeListener = listener;
    }

    /**
     * showTip is true after any change made inside the dialog and false when the user presses
     * play.
     */
    public interface SettingChangeListener {
        void onSettingChanged(boolean showTip);
    }
}
