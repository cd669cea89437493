/*
 * Table of contents for one book. The chapter list comes from a BookTocUseCase keyed by the bookId
 * extra, while the RecommendBook extra supplies the title and is passed on to the reader. Chapters
 * live in one field that the inline adapter reads, and it is replaced whole on success.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.usecase.impl.BookTocUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.List;

/**
 * Table of contents of a book; a chapter tap opens the reader at that chapter.
 */
public class BookTocActivity extends TitleBarActivity {

    /**
     * The contents are fetched by this id, separately from the book object.
     */
    private String bookId;
    private RecommendBook book;
    private List<BookMixAToc.Chapter> chapters;
    private RecyclerView.Adapter adapter;

    public static void start(Activity activity, String bookId, RecommendBook book) {
        Intent intent = new Intent(activity, BookTocActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("book", book);
        activity.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        bookId = intent.getStringExtra("bookId");
        // The book must be present, since initTitleBar reads its title without a null check.
        book = (RecommendBook) intent.getSerializableExtra("book");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_list);
    }

    @Override
    protected void initTitleBar() {
        setTitleText(book.title);
    }

    @Override
    protected void initView() {
        // Reads the chapters field directly and shows zero rows while it is null.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_toc, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                final BookMixAToc.Chapter chapter = chapters.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tvTocItem)).setText(chapter.title);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes both the chapter title and its list position, so the reader opens
                        // at the tapped chapter. Position is final so the listener can capture it.
                        ReadActivity.startReader(context, book, chapter.title, position, false, false);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return chapters == null ? 0 : chapters.size();
            }
        };
        ((RecyclerView) findViewById(R.id.detail_list)).setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        showLoading();
        execute(new BookTocUseCase(bookId), new ResultSubscriber<BookMixAToc>() {
            @Override
            protected void onSuccess(BookMixAToc data, int source) {
                // Replaces the whole list and refreshes everything; the source argument is not
                // read.
                chapters = data.chapters;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                // Errors only show a toast, and hiding the spinner is left to onCompleted.
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }
        });
    }
}
