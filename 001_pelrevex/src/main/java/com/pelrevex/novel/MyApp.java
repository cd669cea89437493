/*
 * Sets up shared app state and third-party services once per process. onCreate first stores the
 * instance and the application context, then passes the context to AppContext and HostFilter.
 * After that it loads the skin and night mode, then crash reporting, then speech, then ads, in
 * that order. Skin and speech setup catch every Throwable, so a failing library only prints a
 * stack trace instead of stopping startup. Ads go through an AdController handed to AdManager: an
 * interstitial object is reused while showAd keeps being called from the same activity, and a new
 * banner is built for every container.
 */
package com.pelrevex.novel;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.ViewGroup;

import com.iflytek.cloud.SpeechUtility;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.pelrevex.comic.lib.AdManager;
import com.pelrevex.comic.lib.ad.AdController;
import com.pelrevex.novel.config.RefreshHeaderFactory;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.utils.HostFilter;
import com.pelrevex.novel.utils.SkinUtils;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCardViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.design.app.SkinMaterialViewInflater;

public class MyApp extends MultiDexApplication {

    private static MyApp instance;
    private static Context appContext;


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getAppContext returns a value to anything called later in onCreate.
        instance = this;
        appContext = getApplicationContext();
        AppContext.init(appContext);
        HostFilter.loadHosts(appContext);
        // 加载换肤资源
        initSkin();
        // 崩溃日志
        initBugly();
        //语音
        initSpeech();
        //广告
        initAds(appContext);
    }

    private void initBugly() {
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setIsDevelopmentDevice(this.getApplicationContext(), false);
    }


    private void initSkin() {
        try {
            SkinCompatManager.withoutActivity(this)
                    .addInflater(new SkinMaterialViewInflater())
                    .addInflater(new SkinConstraintViewInflater())
                    .addInflater(new SkinCardViewInflater())
                    .setSkinStatusBarColorEnable(true)
                    .setSkinWindowBackgroundEnable(true)
                    .loadSkin();
            // Night mode is applied from the saved setting right after the skin loads. It sits
            // inside the same try, so an exception from the skin loader also skips it.
            initSettings();

            // 全局设置刷新样式
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
                @Override
                public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                    // The primary color comes from SkinCompatResources so it follows the active
                    // skin. The second color is read from plain resources and stays white whatever
                    // the skin.
                    layout.setPrimaryColors(SkinCompatResources.getColor(context, R.color.colorPrimary),
                            getResources().getColor(R.color.white));
                    return RefreshHeaderFactory.createHeader(
                            context, SettingsManager.getInstance().getRefreshPullMode());
                }
            });


        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void initSettings() {
        SkinUtils.setNightMode(SettingsManager
                .getInstance().isNight());
    }


    private void initSpeech() {
        try {
            //设置你申请的应用appid
            SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity of a showAd call and reused for later calls from that activity.
     */
    InterstitialAD interstitialAd;
    /**
     * Compared by reference in showAd. A call from a different activity builds a new
     * InterstitialAD bound to that activity.
     */
    private Activity interstitialActivity;

    private void initAds(final Context context) {
        AdManager.init(context, new AdController() {
            @Override
            public boolean isAdReady() {
                return false;
            }

            @Override
            public void initAd(Context context) {
            }

            @Override
            public void showAd(final Activity activity) {
                if (interstitialAd == null || interstitialActivity != activity) {
                    interstitialAd = new InterstitialAD(activity, "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
                    interstitialActivity = activity;
                }
                // A new listener replaces the previous one on every call, and onADReceive shows
                // the ad as soon as it loads. Each showAd call therefore loads and then displays
                // one interstitial.
                interstitialAd.setADListener(new AbstractInterstitialADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        Log.i("MyApp", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()));
                    }

                    @Override
                    public void onADReceive() {
                        Log.i("MyApp", "onADReceive");
                        // Reads the field rather than a captured local, so if a later call has
                        // already replaced interstitialAd, the newer object is the one shown.
                        interstitialAd.show();
                    }
                });
                interstitialAd.loadAD();
            }

            @Override
            public void showAdInto(Activity activity, ViewGroup layBottom) {
                // A new banner is created on every call and added to layBottom, so calling this
                // twice with the same container adds two banners.
                BannerView bv = new BannerView(activity, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
                bv.setADListener(new AbstractBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        Log.i("MyApp", String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(), error.getErrorMsg()));
                    }

                    @Override
                    public void onADReceiv() {
                        Log.i("MyApp", "ONBannerReceive");
                    }
                });
                bv.loadAD();
                // The view is added right after loadAD starts, before any ad arrives. A failed
                // load only logs, and the banner view stays in the layout.
                layBottom.addView(bv);
            }
        });
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
