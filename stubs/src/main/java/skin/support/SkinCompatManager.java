// Stand-in for Android-skin-support's SkinCompatManager (skin.support): loads a skin pack, a
// resources-only APK in the app's assets under skins/, and hands its Resources to
// SkinCompatResources, which answers by resource type and name. Loads synchronously. Each activity
// gets a SkinCompatDelegate as its view factory, and every live screen is re-coloured when a skin
// is loaded or the default restored.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.app.SkinCompatDelegate;
import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    private static final String KEY_SKIN = "skin-name";
    private static SkinCompatManager instance;
    private final Application app;
    private boolean statusBarColor, windowBackground;
    private final Map<Activity, SkinCompatDelegate> delegates = new WeakHashMap<>();

    private SkinCompatManager(Application app) {
        this.app = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityPreCreated(Activity a, Bundle b) {
                SkinCompatDelegate delegate = SkinCompatDelegate.install(a);
                if (delegate != null) delegates.put(a, delegate);
            }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { applyWindow(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { delegates.remove(a); }
        });
    }

    /** Starts on the app's own theme; loadSkin() then restores the saved skin. */
    public static SkinCompatManager withoutActivity(Application application) {
        SkinCompatResources.setupSkin(null, null);
        instance = new SkinCompatManager(application);
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    /** The design, constraint and card view inflaters add nothing here: SkinCompatDelegate skins every view. */
    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        statusBarColor = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        windowBackground = enable;
        return this;
    }

    /** Loads the skin saved by the last successful loadSkin(name, strategy), if any. */
    public void loadSkin() {
        String name = prefs().getString(KEY_SKIN, "");
        if (!name.isEmpty()) loadSkin(name, SKIN_LOADER_STRATEGY_ASSETS);
    }

    /** Only the assets strategy is known; on failure the current skin stays. */
    public void loadSkin(String skinName, int strategy) {
        // This stub never reads the strategy, unlike the library, which picks the loader
        // registered for it.
        File file = new File(app.getCacheDir(), "skins/" + skinName);
        file.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("skins/" + skinName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            PackageManager pm = app.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file.getPath();
            SkinCompatResources.setupSkin(pm.getResourcesForApplication(info.applicationInfo), info.packageName);
            prefs().edit().putString(KEY_SKIN, skinName).apply();
        } catch (Exception e) {
            Log.w("SkinCompatManager", "skin " + skinName + " not loaded", e);
        }
        applySkin();
    }

    public void restoreDefaultTheme() {
        SkinCompatResources.setupSkin(null, null);
        prefs().edit().remove(KEY_SKIN).apply();
        applySkin();
    }

    private void applySkin() {
        for (Map.Entry<Activity, SkinCompatDelegate> e : delegates.entrySet()) {
            e.getValue().applySkin();
            applyWindow(e.getKey());
        }
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("skin-support", Context.MODE_PRIVATE);
    }

    private void applyWindow(Activity a) {
        int primaryDark = a.getResources().getIdentifier("colorPrimaryDark", "color", a.getPackageName());
        if (statusBarColor && primaryDark != 0) {
            a.getWindow().setStatusBarColor(SkinCompatResources.getColor(a, primaryDark));
        }
        TypedValue v = new TypedValue();
        if (windowBackground && a.getTheme().resolveAttribute(android.R.attr.windowBackground, v, true)
                && v.resourceId != 0) {
            a.getWindow().setBackgroundDrawable(SkinCompatResources.getDrawable(a, v.resourceId));
        }
    }
}
