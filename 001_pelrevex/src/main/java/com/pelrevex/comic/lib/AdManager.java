/*
 * Gives the host app one static place to hand the library its Context and AdController, and builds
 * the fixed comic lists the home screens show. init must run first: it fills the two static fields
 * that the getters return, prepares AppContext, and only then starts the ad controller. The two
 * list methods run the same private builder, which turns title and id pairs into items whose link
 * and cover URLs are built from AppConfig.baseUrl.
 */
package com.pelrevex.comic.lib;

import android.content.Context;

import com.pelrevex.comic.lib.ad.AdController;
import com.pelrevex.comic.lib.config.AppConfig;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the comic library for the host app: its context, its ad controller, the curated
 * banner and comic lists, and an optional settings entry.
 */
public class AdManager {

    /**
     * Null until init runs, so getContext returns null before then.
     */
    private static Context context;
    private static AdController controller;

    /**
     * The fields are set before controller.initAd runs, so a null controller fails at that last
     * call with the fields already stored.
     */
    public static void init(Context context, AdController controller) {
        AdManager.context = context;
        AdManager.controller = controller;
        AppContext.init(context);
        controller.initAd(context);
    }

    public static Context getContext() {
        return context;
    }

    public static AdController getController() {
        return controller;
    }

    /**
     * The comics shown in the home banner.
     */
    public static List<ComicItemBean> getBannerBeans() {
        // Every call builds a new list, so callers may change it freely; the id "haichao" gives
        // linkUrl baseUrl + "/manhua/haichao/" and imageUrl baseUrl + "/cover/haichao.png".
        return comics("海潮之歌", "haichao", "星火少年", "xinghuo", "樱色约定", "yingse");
    }

    /**
     * The comics shown on the novel home page.
     */
    public static List<ComicItemBean> getComicList() {
        return comics("星火少年", "xinghuo", "山海剑客", "shanhai", "樱色约定", "yingse",
                "月下侦探", "yuexia", "青空竞技场", "qingkong", "雾城怪谈", "wucheng");
    }

    /**
     * The host offers no settings screen, so the Mine tab hides its icon.
     */
    public static SettingEntry getSettingEntry() {
        // Always null here, so every caller must check for null before using the entry.
        return null;
    }

    /**
     * Builds the items from title and id pairs.
     */
    private static List<ComicItemBean> comics(String... titleAndIds) {
        List<ComicItemBean> beans = new ArrayList<>();
        // Reads arguments two at a time, title then id; an odd count makes titleAndIds[i + 1]
        // throw ArrayIndexOutOfBoundsException on the last title.
        for (int i = 0; i < titleAndIds.length; i += 2) {
            ComicItemBean bean = new ComicItemBean();
            bean.title = titleAndIds[i];
            bean.linkUrl = AppConfig.baseUrl + "/manhua/" + titleAndIds[i + 1] + "/";
            bean.imageUrl = AppConfig.baseUrl + "/cover/" + titleAndIds[i + 1] + ".png";
            beans.add(bean);
        }
        return beans;
    }

    public interface SettingEntry {
        boolean isEnabled();

        void open(Context context);
    }
}
