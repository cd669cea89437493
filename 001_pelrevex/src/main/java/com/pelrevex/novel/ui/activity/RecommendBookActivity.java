/*
 * Loads the books recommended for one book with GetRecommendUseCase and shows them through a
 * BookAdapter. parseIntent reads the book id in onCreate. setContentView then runs initView and
 * loadData, so both the id and the adapter are in place when the request starts. The results are
 * reshaped into the ranking book type that BookAdapter takes. A progress view covers the list from
 * the request until it completes.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.bean.Recommend;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.adapter.BookAdapter;
import com.pelrevex.novel.usecase.impl.book.GetRecommendUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every book recommended alongside one book ("更多同类书籍").
 */
public class RecommendBookActivity extends TitleBarActivity {

    private String bookId;
    private BookAdapter adapter;

    public static void start(Activity activity, String bookId) {
        activity.startActivity(new Intent(activity, RecommendBookActivity.class).putExtra("bookId", bookId));
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Null when the extra is missing; it goes to the use case unchanged.
        bookId = intent.getStringExtra("bookId");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_list);
    }

    @Override
    protected void initTitleBar() {
        setTitleText("同类书籍");
    }

    @Override
    protected void initView() {
        adapter = new BookAdapter(this);
        ((RecyclerView) findViewById(R.id.detail_list)).setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Put up before execute, so the progress view is in place before any callback can arrive;
        // onCompleted hides it.
        showLoading();
        execute(new GetRecommendUseCase(bookId), new ResultSubscriber<Recommend>() {
            @Override
            protected void onSuccess(Recommend data, int source) {
                // BookAdapter only takes Ranking.RankingBean.BooksBean, so each RecommendBook is
                // copied into one field by field. Only id, title, author, cover and short intro
                // carry over, which is all a row shows and a tap needs.
                List<Ranking.RankingBean.BooksBean> books = new ArrayList<>();
                for (RecommendBook b : data.books) {
                    Ranking.RankingBean.BooksBean book = new Ranking.RankingBean.BooksBean();
                    book._id = b._id;
                    book.title = b.title;
                    book.author = b.author;
                    book.cover = b.cover;
                    book.shortIntro = b.shortIntro;
                    books.add(book);
                }
                adapter.setData(books);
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
