/*
 * Process-wide, lazily created holder whose only job is to start a Bugly upgrade check for the
 * caller.
 */
package com.pelrevex.novel.manager;

import android.app.Activity;

import com.tencent.bugly.beta.Beta;

/**
 * Update check, asked of Bugly's upgrade service (Bugly is initialised by MyApp). A manual,
 * non-silent check has Bugly tell the answer itself: a "checking" toast, then the latest-version
 * or check-failed toast, or its upgrade dialog for a newer version.
 */
public class UpdateManager {
    private static UpdateManager instance;

    /**
     * Synchronized so two threads calling at once on first use still get a single instance.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate(Activity activity) {
        Beta.checkUpgrade(true, false);
    }
}
