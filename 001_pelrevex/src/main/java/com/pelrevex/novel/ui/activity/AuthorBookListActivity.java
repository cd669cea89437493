/*
 * Shows the books written by one author. The static start method puts the author name into an
 * intent extra, and parseIntent reads it back into authorName. That name becomes the screen title
 * and the argument to AuthorBooksUseCase. When the request succeeds with a non-empty book list,
 * the list goes to the inner adapter, which redraws the RecyclerView. Each row shows a cover,
 * title, follower count, retention ratio and author, and tapping it opens BookDetailActivity.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BooksByTag;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.usecase.impl.AuthorBooksUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.List;

public class AuthorBookListActivity extends TitleBarActivity {

    private RecyclerView recyclerView;
    private AuthorBookAdapter adapter;

    /**
     * Stays null when the intent is null or has no "author" extra, in which case initData sets a
     * null title and loadData sends no request.
     */
    private String authorName;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent != null) {
            // The "author" key must match the key written in start().
            authorName = intent.getStringExtra("author");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_book_list);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_author_book_list_view);

        // Draws a horizontal divider in the theme line color between rows.
        recyclerView.addItemDecoration(
                new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                        .color(getResColor(R.color.novel_theme_line_color))
                        .build());
        // The adapter starts with no books, so getItemCount returns 0 and the list is empty until
        // setBooks is called.
        adapter = new AuthorBookAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText(authorName);
    }

    @Override
    protected void loadData() {
        // A null or empty name skips the request entirely, so the list stays empty.
        if (!TextUtils.isEmpty(authorName)) {
            execute(new AuthorBooksUseCase(authorName), new ResultSubscriber<BooksByTag>() {
                @Override
                protected void onSuccess(BooksByTag data, int source) {
                    if (data != null) {
                        List<BooksByTag.TagBook> books = data.books;
                        if (books != null) {
                            // A null or empty result leaves the adapter as it was rather than
                            // clearing it.
                            if (books.size() > 0)
                                adapter.setBooks(books);
                        }
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(int code, String message) {
                    // On failure only the message is shown, and any rows already on screen remain.
                    ToastUtils.show(message);
                }
            });
        }
    }


    class AuthorBookAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * Null until the first setBooks call, and guarded by getItemCount.
         */
        private List<BooksByTag.TagBook> books;

        public AuthorBookAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound.
         */
        public void setBooks(List<BooksByTag.TagBook> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_author_book_list, parent, false);
            return new AuthorBookViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only returns AuthorBookViewHolder, so this check always holds for
            // holders from this adapter.
            if (holder instanceof AuthorBookViewHolder) {
                final AuthorBookViewHolder viewHolder = (AuthorBookViewHolder) holder;
                final BooksByTag.TagBook book = books.get(position);
                // book.cover holds only a path, so it is appended to a fixed host prefix to build
                // the full image address.
                String cover = "http://statics.zhuishushenqi.com" + book.cover;
                ImageLoader2.load(context, cover, viewHolder.coverView);
                viewHolder.titleView.setText(book.title);

                String followerStr = String.format(context.getString(R.string.search_result_lately_follower), book.latelyFollower);
                viewHolder.followerView.setText(followerStr);
                String ratioStr;
                // An empty or missing ratio is formatted as "0", so the string's placeholder is
                // still filled.
                if (TextUtils.isEmpty(book.retentionRatio)) {
                    ratioStr = String.format(context.getString(R.string.search_result_retention_ratio), "0");
                } else {
                    ratioStr = String.format(context.getString(R.string.search_result_retention_ratio), book.retentionRatio);
                }
                viewHolder.ratioView.setText(ratioStr);

                String authorStr = String.format(context.getString(R.string.search_result_author), book.author);
                viewHolder.authorView.setText(authorStr);

                // The listener is set again on every bind, so a recycled row opens the book it
                // currently shows and not the book it showed before.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast to Activity holds because the adapter is built with this
                        // activity as its context.
                        BookDetailActivity.startWithCover((Activity) context, book._id, viewHolder.coverView);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero rows while books is still null.
            return books == null ? 0 : books.size();
        }

        class AuthorBookViewHolder extends RecyclerView.ViewHolder {

            ImageView coverView;
            TextView titleView;
            TextView followerView;
            TextView ratioView;
            TextView authorView;

            public AuthorBookViewHolder(View itemView) {
                super(itemView);

                coverView = (ImageView) itemView.findViewById(R.id.item_author_book_image);
                titleView = (TextView) itemView.findViewById(R.id.item_author_book_title);
                followerView = (TextView) itemView.findViewById(R.id.item_author_book_follower);
                ratioView = (TextView) itemView.findViewById(R.id.item_author_book_ratio);
                authorView = (TextView) itemView.findViewById(R.id.item_author_book_author);
            }
        }

    }


    /**
     * Opens this screen for the given author, storing the name under the "author" key that
     * parseIntent reads.
     */
    public static void start(Context context, String author) {
        Intent intent = new Intent(context, AuthorBookListActivity.class);
        intent.putExtra("author", author);
        context.startActivity(intent);
    }

}
