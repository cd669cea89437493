// Stand-in for the GDT ad SDK's AbstractInterstitialADListener (com.qq.e.ads.interstitial).
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceive();
}
