// Stand-in for the GDT ad SDK's AbstractBannerADListener (com.qq.e.ads.banner); onADReceiv is the
// SDK's own spelling.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
