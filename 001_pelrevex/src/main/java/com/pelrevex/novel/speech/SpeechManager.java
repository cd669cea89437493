/*
 * Reads text aloud through one of two engines, chosen by the stored speechMode preference: mode 0
 * uses Android TextToSpeech, and any other value uses the cloud SpeechSynthesizer. init() must run
 * first, because it creates both engines, whose asynchronous callbacks set cloudReady and
 * ttsReady. speak() checks readiness, applies voice settings from PreferenceHelper, and calls the
 * caller's SpeakCallback when the text finishes. The speaking, stopped, skipNext and paused flags
 * carry state between speak(), stop(), requestSkip() and the onPause/onResume pair. A nested
 * CountDownTimer drives an optional sleep countdown.
 */
package com.pelrevex.novel.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.pelrevex.novel.utils.LogUtils;
import com.pelrevex.novel.utils.NetworkUtils;
import com.pelrevex.novel.utils.PreferenceHelper;
import com.pelrevex.novel.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class SpeechManager {

    private static SpeechManager instance;

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both passed the outer one from each creating an instance.
     */
    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }

        return instance;
    }

    private TextToSpeech tts;
    private SpeechSynthesizer synthesizer;
    private Context context;
    /**
     * Both flags stay false until the engines' init callbacks report success. A speak() issued
     * before then shows the initialization-failed toast and returns.
     */
    private boolean cloudReady = false;
    private boolean ttsReady = false;
    /**
     * Chooses the cloud branch in applyParameters; any other value selects local synthesis with an
     * empty voice name.
     */
    private String speechEngine = "cloud";

    /**
     * Creates both engines whatever the current mode, so a later mode switch needs no second init.
     * The context is kept for the network check in speak(). A cloud init code of 0 counts as
     * success.
     */
    public void init(Context ctx) {
        context = ctx;
        synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {

            @Override
            public void onInit(int code) {
                LogUtils.warn("SpeechManager", "InitListener init() code = " + code);
                cloudReady = code == 0;
            }
        });

        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ttsReady = status == TextToSpeech.SUCCESS;
                if (status == TextToSpeech.SUCCESS) {
                    LogUtils.info("SpeechManager", "onInit: TTS引擎初始化成功");
                } else {
                    LogUtils.info("SpeechManager", "onInit: TTS引擎初始化失败");
                }
            }
        });
    }

    private SleepTimer sleepTimer;

    public interface SpeakCallback {
        void onComplete();
    }

    /**
     * TextToSpeech delivers utterance callbacks on a background thread, so completions are
     * reposted here to run SpeakCallback on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Text and callback are saved before any early return, so onResume can replay this request
     * even if it failed. paused is cleared so an older pause cannot repeat it. The mode is re-read
     * from preferences on every call.
     */
    public void speak(final String text, final SpeakCallback callback) {
        lastText = text;
        lastCallback = callback;
        paused = false;
        if (getSpeechMode() == 0) {
            // Reset only on the system path; stop() sets it so a completion arriving after a stop
            // is ignored.
            stopped = false;

            if (!ttsReady) {
                ToastUtils.show("语音初始化失败");
                return;
            }

            if (tts == null) {
                return;
            }

            //检查语言支持
            int ret = tts.isLanguageAvailable(Locale.CHINA);
            // Only LANG_NOT_SUPPORTED aborts; other results, such as missing voice data, still go
            // on to speak.
            if (ret == TextToSpeech.LANG_NOT_SUPPORTED) {
                ToastUtils.show("不支持语音播放");
                return;
            }

            applyTtsParameters();

            HashMap<String, String> map = new HashMap<String, String>();
            // The completion listener fires only when an utterance id is supplied. Every call uses
            // the same id, so completions cannot be told apart. QUEUE_FLUSH drops anything queued
            // or playing.
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "zhuishuba");
            ret = tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
            // A negative result means the utterance was not queued. The early return leaves
            // speaking at its previous value.
            if (ret < 0) {
                ToastUtils.show("语音播放失败");
                return;
            } else {
                // The listener is replaced on each speak and captures this call's callback.
                tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String utteranceId) {
                        LogUtils.debug("SpeechManager", "speak finish，utteranceId = " + utteranceId);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // stopped suppresses any completion after stop(). skipNext
                                // swallows exactly the next completion, whichever utterance it
                                // belongs to, and is then reset.
                                if (!stopped && !skipNext && callback != null) {
                                    callback.onComplete();
                                }
                                skipNext = false;
                            }
                        });
                    }
                });
            }
        } else {
            if (!cloudReady) {
                ToastUtils.show("语音初始化失败");
                return;
            }
            if (null == synthesizer) {
                return;
            }

            if (!NetworkUtils.isConnected(context)) {
                ToastUtils.show("网络断开，语音合成失败");
                return;
            }
            applyParameters();

            synthesizer.startSpeaking(text, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {
                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
                }

                @Override
                public void onSpeakPaused() {
                }

                @Override
                public void onSpeakResumed() {
                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos) {
                }

                @Override
                public void onCompleted(SpeechError error) {
                    // A null error means the text was spoken fully. On an error the callback is
                    // not called, and speaking is cleared so isSpeaking() reports false.
                    if (error == null) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } else {
                        LogUtils.warn("SpeechManager", "play error:" + error.getPlainDescription(true));
                        ToastUtils.show("播放出现问题");
                        SpeechManager.getInstance().setSpeaking(false);
                    }
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                }
            });
        }
        // Reached only when the engine accepted the request; every early return above leaves
        // speaking unchanged.
        speaking = true;
    }

    /**
     * Acts only on the engine selected by the mode stored at the time of the call. Both paths
     * clear speaking and paused.
     */
    public void stop() {
        if (getSpeechMode() == 0) {
            stopped = true;

            if (tts != null) {
                tts.stop();
            }
        } else {
            if (synthesizer != null) {
                synthesizer.stopSpeaking();
            }
        }

        speaking = false;
        paused = false;
    }

    /**
     * Stops the page being spoken; onResume speaks it again from its start. A stop() in between
     * (the dialog's exit button) cancels the resume.
     */
    public void onPause() {
        boolean wasSpeaking = speaking;
        stop();
        // stop() clears paused, so the flag is set afterwards from the state captured before
        // stopping. If nothing was speaking, onResume does nothing.
        paused = wasSpeaking;
    }

    /**
     * Replays the whole saved text from its start through speak(), with the callback from the
     * original call.
     */
    public void onResume() {
        if (paused) {
            speak(lastText, lastCallback);
        }
    }

    /**
     * Releases both engines; init must run again before speak() can succeed.
     */
    public void shutdown() {
        // Set before the engines are released, so a late TextToSpeech completion does not reach
        // the callback.
        stopped = true;
        if (null != synthesizer) {
            synthesizer.destroy();
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        speaking = false;
    }

    /**
     * These three are volatile because the posted completion runnable reads them on the main
     * thread, while speak(), stop() and requestSkip() write them.
     */
    private volatile boolean speaking = false;
    private volatile boolean stopped = false;
    private volatile boolean skipNext = false;
    private boolean paused;
    private String lastText;
    private SpeakCallback lastCallback;

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    //0系统，1讯飞
    public int getSpeechMode() {
        // Read on every call, so a change takes effect on the next speak() or stop(). Only 0
        // selects the system engine.
        return PreferenceHelper.getInstance().getInt("speechMode", 1);
    }

    public void setSpeechMode(int speechMode) {
        PreferenceHelper.getInstance().putInt("speechMode", speechMode);
    }

    public void setVoicer(String voicer) {
        PreferenceHelper.getInstance().putString("voicer_preference", voicer);
    }

    public String getVoicer() {
        return PreferenceHelper.getInstance().getString("voicer_preference", "xiaoyu");
    }

    public void setSpeed(int speed) {
        PreferenceHelper.getInstance().putInt("speed_preference", speed);
    }

    public int getSpeed() {
        // Sent as text to the cloud synthesizer's speed parameter; the system engine uses
        // getSpeechRate() instead.
        return PreferenceHelper.getInstance().getInt("speed_preference", 50);
    }

    //系统语音语速，默认是1.0
    public void setSpeechRate(float rate) {
        PreferenceHelper.getInstance().putFloat("speed_preference_mode", rate);
    }

    public float getSpeechRate() {
        return PreferenceHelper.getInstance().getFloat("speed_preference_mode", 1.0f);
    }

    public void setPitch(int pitch) {
        PreferenceHelper.getInstance().putInt("pitch_preference_num", pitch);
    }

    public int getPitch() {
        // Used only by the system engine. The cloud path always sends a fixed pitch of 50.
        return PreferenceHelper.getInstance().getInt("pitch_preference_num", 50);
    }

    /**
     * Volume and stream type are stored as strings because they are passed straight to
     * synthesizer.setParameter.
     */
    public String getVolume() {
        return PreferenceHelper.getInstance().getString("volume_preference", "50");
    }

    public String getStreamType() {
        return PreferenceHelper.getInstance().getString("stream_preference", "3");
    }

    public void setAlarmMinutes(int alarmMinutes) {
        PreferenceHelper.getInstance().putInt("speech_alarm", alarmMinutes);
    }

    public int getAlarmMinutes() {
        return PreferenceHelper.getInstance().getInt("speech_alarm", 0);
    }

    public boolean isCustomAlarm() {
        return PreferenceHelper.getInstance().getBoolean("speech_custom_alarm", false);
    }

    public void setCustomAlarm(boolean isCustomAlarm) {
        PreferenceHelper.getInstance().putBoolean("speech_custom_alarm", isCustomAlarm);
    }

    /**
     * Only the system engine honours a skip; in cloud mode this does nothing. The flag is consumed
     * by the next TextToSpeech completion.
     */
    public void requestSkip() {
        if (getSpeechMode() == 0) {
            skipNext = true;
        }
    }

    /**
     * Passing null for params resets what was set before, so the current preferences replace
     * earlier values on each speak.
     */
    private void applyParameters() {
        if (null == synthesizer) return;

        String role = getVoicer();
        synthesizer.setParameter("params", null);

        if (speechEngine.equals("cloud")) {
            synthesizer.setParameter("engine_type", "cloud");
            synthesizer.setParameter("voice_name", role);//设置发音人
            synthesizer.setParameter("speed", "" + getSpeed());//设置语速
            synthesizer.setParameter("pitch", "50");//设置音调
            synthesizer.setParameter("volume", getVolume());//设置音量
        } else {
            synthesizer.setParameter("engine_type", "local");
            // 设置本地合成发音人为空
            synthesizer.setParameter("voice_name", "");
        }

        //设置播放器音频流类型
        synthesizer.setParameter("stream_type", getStreamType());

        // 设置播放合成音频打断音乐播放
        synthesizer.setParameter("request_audio_focus", "true");

        // 设置音频保存格式和路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        synthesizer.setParameter("audio_format", "wav");

        // Synthesized audio is also written as a WAV file to the same path under external storage
        // on every synthesis.
        synthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    private void applyTtsParameters() {
        tts.setLanguage(Locale.CHINESE);

        tts.setSpeechRate(getSpeechRate());

        // The int product is formed before the double division. Pitch 50 gives 100 / 100.0 = 1.0,
        // the normal pitch; 0 gives 0.0 and 100 gives 2.0.
        float pitch = (float)(getPitch() * 2/ 100.0d);
        Log.e("SpeechManager", "pitch = " + pitch);
        tts.setPitch(pitch);
    }

    public void startSleepTimer(int minutes) {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        // Ticks once a second; for example, 30 minutes gives 30*60*1000 = 1,800,000 ms. The new
        // timer starts with no listener, so callers must attach one again through getSleepTimer().
        sleepTimer = new SleepTimer(minutes * 60 * 1000, 1000);
        sleepTimer.start();
    }

    public void cancelSleepTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }

    /**
     * Returns null before any start and after cancelSleepTimer(). A timer that has finished stays
     * referenced.
     */
    public SleepTimer getSleepTimer() {
        return sleepTimer;
    }

    /**
     * Reports the remaining time as minutes:seconds, with hours folded into the minutes.
     */
    public static class SleepTimer extends CountDownTimer {

        private static final DecimalFormat timeFormat = new DecimalFormat("00");

        public interface TimerListener {
            void onTimerUpdate(boolean isFinish, String time);
        }

        /**
         * Ticks that arrive while this is null are dropped.
         */
        private TimerListener listener;

        private SleepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s. That becomes 62
            // minutes and "62:05"; the "00" format pads to two digits but allows more.
            long timeLeftSeconds = millisUntilFinished / 1000;
            //小时
            long hours = timeLeftSeconds / 3600;
            //分钟
            long minutes = timeLeftSeconds % 3600 / 60;
            minutes = minutes + hours * 60;
            //秒
            long seconds = timeLeftSeconds % 3600 % 60;

            String timeStr = timeFormat.format(minutes) + ":" + timeFormat.format(seconds);
            if (listener != null) {
                listener.onTimerUpdate(false, timeStr);
            }
        }

        @Override
        public void onFinish() {
            // Only reports the finish; stopping speech is left to the listener.
            if (listener != null) {
                listener.onTimerUpdate(true, "00:00");
            }
        }

        public void setListener(TimerListener listener) {
            this.listener = listener;
        }
    }
}
