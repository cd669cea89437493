package com.pelrevex.comic.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.ui.activity.base.TitleBarActivity;
import com.pelrevex.comic.lib.ui.adapter.ComicItemAdapter;
import com.pelrevex.comic.lib.usecase.bean.RecentComicBean;
import com.pelrevex.comic.lib.usecase.fetch.RecentUpdateUseCase;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;
import com.pelrevex.comic.lib.utils.ToastUtils;

/**
 * The recent updates (/update), one row per comic; a tap opens its detail.
 */
public class RecentComicActivity extends TitleBarActivity {

    private ComicItemAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ComicResources.layout.comic_activity_comic_list);
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        setTitleText("最近更新");
    }

    @Override
    protected void initViews() {
        RecyclerView list = (RecyclerView) findViewById(ComicResources.id.activity_comic_categorgy_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ComicItemAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        execute(new RecentUpdateUseCase(), new ChapterInfoSubscriber<RecentComicBean>() {
            @Override
            protected void onSuccess(RecentComicBean response, int tag) {
                adapter.setItems(response.recentItems);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecentComicActivity.class));
    }
}
