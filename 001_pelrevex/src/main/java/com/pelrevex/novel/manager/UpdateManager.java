package com.pelrevex.novel.manager;

import android.app.Activity;

import com.pelrevex.novel.utils.ToastUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

/**
 * Update check, asked of Bugly's upgrade service (Bugly is initialised by MyApp). The answer is
 * told as a toast; a newer version also gets Bugly's own upgrade dialog.
 */
public class UpdateManager {
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkUpdate(Activity activity) {
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeFailed(boolean isManual) {
                ToastUtils.show("检查更新失败");
            }

            @Override
            public void onUpgradeSuccess(boolean isManual) {
                ToastUtils.show("发现新版本");
            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {
                ToastUtils.show("已是最新版本");
            }

            @Override
            public void onUpgrading(boolean isManual) {
                ToastUtils.show("正在检查更新");
            }

            @Override
            public void onDownloadCompleted(boolean isManual) {
            }
        };
        Beta.checkUpgrade(true, false);
    }
}
