/*
 * Lists recently updated comics by giving RecentUpdateUseCase and its response to
 * ComicListActivity, which fetches them and shows one row per comic.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.pelrevex.comic.lib.usecase.base.UseCase;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.bean.RecentComicBean;
import com.pelrevex.comic.lib.usecase.fetch.RecentUpdateUseCase;

import java.util.List;

/**
 * The recent updates (/update), one row per comic; a tap opens its detail.
 */
public class RecentComicActivity extends ComicListActivity<RecentComicBean> {

    @Override
    protected String listTitle() {
        return "最近更新";
    }

    @Override
    protected UseCase<RecentComicBean> createUseCase() {
        return new RecentUpdateUseCase();
    }

    @Override
    protected List<ComicItemBean> itemsOf(RecentComicBean response) {
        // Passed as is to the list adapter's setItems.
        return response.recentItems;
    }

    /**
     * Needs no extras, because the use case is built without arguments.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RecentComicActivity.class));
    }
}
