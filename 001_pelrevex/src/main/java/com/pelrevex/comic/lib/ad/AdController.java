package com.pelrevex.comic.lib.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告操作接口
 */
public interface AdController {

    /**
     * 初始化广告
     */
    void initAd(Context context);

    /**
     * 广告加载是否完成
     */
    boolean isAdReady();

    /**
     * 显示广告
     */
    void showAd(Activity activity);

    /**
     * 显示广告到指定视图
     *
     * @param viewParent 指定的父控件
     */
    void showAdInto(Activity activity, ViewGroup viewParent);
}
