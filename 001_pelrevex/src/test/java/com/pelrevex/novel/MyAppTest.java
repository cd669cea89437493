/*
 * Checks that the application's onCreate ran each start-up step by looking at the global state
 * each step leaves behind. That state covers the two context holders, the skin manager and default
 * refresh header, and the Bugly, speech and ad singletons. It also covers the host filter, whose
 * list loads on another thread. A second test checks that the ad controller builds a new
 * interstitial for a new activity once the first activity is destroyed.
 */
package com.pelrevex.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.iflytek.cloud.SpeechUtility;
import com.pelrevex.comic.lib.AdManager;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.utils.HostFilter;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.bugly.Bugly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import skin.support.SkinCompatManager;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void onCreateRunsEveryInitStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        // Both context holders must hold the very same application object.
        assertSame(app, MyApp.getAppContext());
        assertSame(app, AppContext.getContext());
        // initSkin: skin manager and the default refresh header (saved mode 1 = StoreHouse).
        assertNotNull(SkinCompatManager.getInstance());
        SmartRefreshLayout layout = new SmartRefreshLayout(app);
        layout.autoRefresh();
        assertTrue(layout.getChildAt(0) instanceof StoreHouseHeader);
        // initBugly, initSpeech, initAds (which also sets up the comic library's context).
        // Bugly keeps the context of its first init in this JVM.
        assertTrue(Bugly.applicationContext instanceof MyApp);
        assertNotNull(SpeechUtility.getUtility());
        assertNotNull(AdManager.getController());
        assertSame(app, com.pelrevex.comic.lib.utils.AppContext.getContext());
        // HostFilter reads the asset "hosts" in the background.
        for (int i = 0; i < 50 && !HostFilter.matchesHost("http://pagead2.googlesyndication.com/ad.js"); i++) {
            // Polls at most 50 times at 100 ms, about five seconds, and stops as soon as the list
            // has loaded and the first URL matches.
            Thread.sleep(100);
        }
        assertTrue(HostFilter.matchesHost("http://pagead2.googlesyndication.com/ad.js"));
        // A host that is not in the list must not match, so the filter does not simply accept
        // every URL.
        assertEquals(false, HostFilter.matchesHost("http://api.zhuishushenqi.com/book/1"));
    }

    /** The interstitial is made for the screen that asks for it, not kept on a finished first one. */
    @Test
    public void interstitialFollowsTheScreenThatShowsIt() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        AdManager.getController().showAd(first.get());
        // The field is read after each showAd so the two interstitials can be compared by
        // identity.
        InterstitialAD firstAd = app.interstitialAd;
        // The first activity is taken through pause, stop and destroy before the second showAd.
        first.pause().stop().destroy();
        AdManager.getController().showAd(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotSame(firstAd, app.interstitialAd);
    }
}
