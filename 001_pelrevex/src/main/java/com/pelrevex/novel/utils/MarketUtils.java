package com.pelrevex.novel.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    public static boolean openMarket(Activity activity, String packageName) {
        boolean success;
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
