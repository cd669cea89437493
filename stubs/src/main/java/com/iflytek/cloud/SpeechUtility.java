// Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud): the SDK set up for the
// app; synthesizers report success on init only once it exists.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static SpeechUtility createUtility(Context context, String params) {
        // The context and params are ignored in this stub; the SDK reads its app id from params.
        utility = new SpeechUtility();
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
