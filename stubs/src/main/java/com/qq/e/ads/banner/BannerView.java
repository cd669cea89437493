// Stand-in for the GDT ad SDK's BannerView (com.qq.e.ads.banner): an empty view that never has an
// ad; loadAD tells its listener "no ad" on the main thread.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        // size, appId and posId are ignored in this stub; the SDK uses them to request a banner
        // for that ad position.
        super(activity);
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
        });
    }
}
