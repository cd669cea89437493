/*
 * Lists the comics of the rank page by giving RankUseCase and its response to ComicListActivity,
 * which fetches them and shows one row per comic.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.pelrevex.comic.lib.usecase.base.UseCase;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.bean.RankComicBean;
import com.pelrevex.comic.lib.usecase.fetch.RankUseCase;

import java.util.List;

/**
 * The rank list (/rank/), one row per comic; a tap opens its detail.
 */
public class RankComicActivity extends ComicListActivity<RankComicBean> {

    @Override
    protected String listTitle() {
        return "排行";
    }

    @Override
    protected UseCase<RankComicBean> createUseCase() {
        return new RankUseCase();
    }

    @Override
    protected List<ComicItemBean> itemsOf(RankComicBean response) {
        // Passed as is to the list adapter's setItems.
        return response.rankItems;
    }

    /**
     * Needs no extras, because the use case is built without arguments.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RankComicActivity.class));
    }
}
