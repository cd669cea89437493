/*
 * Switches the app's skin through SkinCompatManager. Night mode loads the "night.skin" asset;
 * turning it off reapplies the theme path from SettingsManager, and an empty path restores the
 * default theme rather than loading a skin.
 */
package com.pelrevex.novel.utils;

import android.text.TextUtils;

import com.pelrevex.novel.speech.SettingsManager;

import skin.support.SkinCompatManager;

public class SkinUtils {
    public static void setNightMode(boolean isNightMode){
        if(isNightMode){
            SkinCompatManager.getInstance().loadSkin("night.skin",SkinCompatManager.SKIN_LOADER_STRATEGY_ASSETS);
        }else {
            applySkin(SettingsManager.getInstance().getAppTheme());
        }

    }

    public static void applySkin(String path){
        if(TextUtils.isEmpty(path)){
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }else {
            SkinCompatManager.getInstance().loadSkin(path,SkinCompatManager.SKIN_LOADER_STRATEGY_ASSETS);
        }
    }
}
