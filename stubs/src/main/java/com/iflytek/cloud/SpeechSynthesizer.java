// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.cloud): plays no sound; it
// "says" the text sentence by sentence through the listener on the main thread: onSpeakBegin,
// onSpeakProgress per sentence (percent of text done, sentence start and end), onCompleted.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechSynthesizer {
    private static final Pattern SENTENCE = Pattern.compile("[^。！？!?；;\\n]+[。！？!?；;\\n]*");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    /** The listener hears 0 when SpeechUtility.createUtility has run, else an error code. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        final int code = SpeechUtility.getUtility() != null ? 0 : 21001;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInit(code));
        return synthesizer;
    }

    /** ("params", null) clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) params.clear();
        else params.put(key, value);
        return true;
    }

    /** Stops what is being said, then says text; empty text completes with an error. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        if (TextUtils.isEmpty(text)) {
            handler.post(() -> listener.onCompleted(new SpeechError(20009, "文本为空")));
            return 20009;
        }
        // onBufferProgress, onSpeakPaused and onSpeakResumed are never called in this stub, while
        // the SDK reports buffering progress as it synthesises audio.
        handler.post(listener::onSpeakBegin);
        Matcher m = SENTENCE.matcher(text);
        while (m.find()) {
            final int begin = m.start(), end = m.end();
            handler.post(() -> listener.onSpeakProgress(end * 100 / text.length(), begin, end));
        }
        handler.post(() -> listener.onCompleted(null));
        return 0;
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
