// Stand-in for the GDT ad SDK's InterstitialAD (com.qq.e.ads.interstitial): never has an ad;
// loadAD tells its listener (the one set when the answer comes) "no ad" on the main thread.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    /**
     * activity, appId and posId are ignored, because this stub never requests an ad.
     */
    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
        });
    }

    /** Nothing was received, so nothing is shown. */
    public void show() {
    }
}
