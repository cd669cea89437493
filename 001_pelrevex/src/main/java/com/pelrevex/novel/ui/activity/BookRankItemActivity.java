/*
 * Shows the books of one ranking, given by title and id in the intent. It runs a RankingUseCase
 * through the base class's execute and puts the ranking's book list into a BookAdapter.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.adapter.BookAdapter;
import com.pelrevex.novel.usecase.impl.RankingUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ToastUtils;

/**
 * The books of one ranking.
 */
public class BookRankItemActivity extends TitleBarActivity {

    private String title;
    private String rankingId;
    private BookAdapter adapter;

    public static void start(Context context, String title, String rankingId) {
        context.startActivity(new Intent(context, BookRankItemActivity.class)
                .putExtra("title", title).putExtra("rankingId", rankingId));
    }

    @Override
    protected void parseIntent(Intent intent) {
        // The title is used only for the title bar; the id drives the use case.
        title = intent.getStringExtra("title");
        rankingId = intent.getStringExtra("rankingId");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_list);
    }

    @Override
    protected void initTitleBar() {
        setTitleText(title);
    }

    @Override
    protected void initView() {
        adapter = new BookAdapter(this);
        ((RecyclerView) findViewById(R.id.detail_list)).setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        showLoading();
        // The source argument of onSuccess is not read here. The spinner is hidden only from
        // onCompleted, and onError only shows the message.
        execute(new RankingUseCase(rankingId), new ResultSubscriber<Ranking>() {
            @Override
            protected void onSuccess(Ranking data, int source) {
                // The ranking's book list goes to the adapter as is, with no reordering or
                // filtering.
                adapter.setData(data.ranking.books);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }
        });
    }
}
