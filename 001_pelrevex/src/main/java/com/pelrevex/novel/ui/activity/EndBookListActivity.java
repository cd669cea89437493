/*
 * Shows, under a title bar with the title "完本书籍", a list of books fetched by a BookDetailRequest
 * with a fixed id in a RecyclerView. initView creates the adapter, and the subscriber in loadData
 * later fills it with the nested ranking.books list. The loading view is tied to the request: it
 * is shown only when nothing is cached, and hidden in onCompleted.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.ui.adapter.BookAdapter;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.usecase.request.BookDetailRequest;
import com.pelrevex.novel.usecase.subscriber.BaseSubscriber;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * <p>描述：完结书籍列表</p>
 */
public class EndBookListActivity extends TitleBarActivity {

    private RecyclerView recyclerView;
    private BookAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout that must contain activity_end_book_recyclerview, which initView
        // looks up by id.
        setContentView(R.layout.activity_end_book);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("完本书籍");
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_end_book_recyclerview);
        // Draws a horizontal divider between rows in the theme line color.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color))
                .build());
        adapter = new BookAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        BookDetailRequest request = new BookDetailRequest("564eea0b731ade4d6c509493");
        // 没有缓存时显示加载中
        if (request.getCachedData() == null) {
            // When cached data exists the spinner is skipped, so hideLoading in onCompleted then
            // has nothing visible to close.
            showLoading();
        }
        // The callback writes to adapter, so initView must have created it before any
        // result is delivered.
        execute(request, new BaseSubscriber<Ranking>() {
            @Override
            protected void onSuccess(Ranking data, int source) {
                // Replaces the adapter content with the book list nested inside the Ranking
                // result; source is not read here.
                adapter.setData(data.ranking.books);
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onCompleted() {
                hideLoading();
            }
        });
    }

    /**
     * Static entry point; no extras are put on the Intent.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EndBookListActivity.class));
    }
}
