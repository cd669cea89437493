/*
 * Shows a titled list of comics fetched by one use case. Subclasses supply the title, the use case
 * and how to pull the items out of its response. BaseActivity's setContentView runs initViews,
 * which makes the adapter, and then loadData, which runs the use case and fills that adapter.
 * TitleBarActivity sets the title last, after loadData has started.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.ui.activity.base.TitleBarActivity;
import com.pelrevex.comic.lib.ui.adapter.ComicItemAdapter;
import com.pelrevex.comic.lib.usecase.base.UseCase;
import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;
import com.pelrevex.comic.lib.utils.ToastUtils;

import java.util.List;

/**
 * A titled list of comics from one use case, one row per comic; a tap opens its detail.
 */
public abstract class ComicListActivity<T extends BaseResponse> extends TitleBarActivity {

    private ComicItemAdapter adapter;

    /**
     * Read in setupTitle, which runs after loadData has already started the request.
     */
    protected abstract String listTitle();

    protected abstract UseCase<T> createUseCase();

    /**
     * Called only on a successful response; the returned list goes straight to the adapter.
     */
    protected abstract List<ComicItemBean> itemsOf(T response);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ComicResources.layout.comic_activity_comic_list);
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();
        setTitleText(listTitle());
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
        // Runs through BaseActivity.execute, so the request ends if the activity is destroyed
        // first. The adapter already exists here because initViews ran before loadData.
        execute(createUseCase(), new ChapterInfoSubscriber<T>() {
            @Override
            protected void onSuccess(T response, int tag) {
                adapter.setItems(itemsOf(response));
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure only shows the message as a toast; the list stays as it was.
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
