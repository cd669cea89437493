/*
 * Shows the books carrying one tag in a paged list. The tag arrives as an intent extra, becomes
 * the title, and drives requests of ten books at a time. Pull-to-refresh calls loadData, which
 * resets offset to zero. The list's load-more callback calls loadBooks directly with the current
 * offset. Each successful response either replaces or extends the adapter's list and decides
 * whether load-more stays on, and offset is the one piece of state both paths share.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BooksByTag;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.usecase.request.BooksByTagRequest;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BooksByTagActivity extends TitleBarActivity {

    /**
     * Defaults to empty, but becomes null if the activity is started without a "tag" extra, since
     * getStringExtra returns null for a missing key.
     */
    private String tagName = "";
    private SmartRefreshLayout refreshLayout;
    private CustomRecyclerView recyclerView;
    private TagBookAdapter adapter;
    /**
     * Start index of the next page to request. Only onSuccess moves it forward, in steps of 10,
     * and loadData puts it back to 0.
     */
    private int offset = 0;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent != null) {
            tagName = intent.getStringExtra("tag");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list_by_tag);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Relies on parseIntent having already filled tagName.
        setTitleText(tagName);
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.activity_book_list_tag_swipe);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        recyclerView = findViewById(R.id.activity_book_list_tag_list_view);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color))
                .build());
        adapter = new TagBookAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(new CustomRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadBooks();
            }
        });
    }

    @Override
    protected void loadData() {
        // Resetting first makes a refresh fetch the first page and replace the list instead of
        // appending to it.
        offset = 0;
        loadBooks();
    }

    private void loadBooks() {
        // Asks for the index range offset to offset + 10, e.g. 10 to 20 for the second page. The
        // page size 10 has to match the size check in onSuccess.
        BooksByTagRequest request = new BooksByTagRequest(tagName, offset, offset + 10);
        // Cache use is switched on only for the first page; load-more pages are requested with it
        // off.
        request.setUseCache(offset == 0);
        execute(request, new ResultSubscriber<BooksByTag>() {
            @Override
            protected void onSuccess(BooksByTag bean, int source) {
                List<BooksByTag.TagBook> books = bean.books;
                // Offset 0 replaces the whole list, as after a refresh; any other value appends
                // the new page to what is shown.
                if (offset == 0) {
                    adapter.setBooks(books);
                } else {
                    adapter.appendBooks(books);
                }
                // A page shorter than 10 marks the end and turns load-more off. The end-of-list
                // toast is shown only for later pages, so a tag with, say, 4 books shows no toast.
                if (books.size() < 10) {
                    if (offset != 0) {
                        showToast("已经到底了");
                    }
                    recyclerView.setLoadMoreEnabled(false);
                } else if (source == 2) {
                    // A cached first page is followed by the network copy of the same page.
                    offset += 10;
                    recyclerView.setLoadMoreEnabled(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Entry point for this screen; the tag passed here becomes tagName through parseIntent.
     */
    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, BooksByTagActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }


    class TagBookAdapter extends RecyclerView.Adapter {
        private List<BooksByTag.TagBook> books;
        private Context context;

        public TagBookAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list object itself, so a later appendBooks adds into that same list.
         */
        public void setBooks(List<BooksByTag.TagBook> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        public void appendBooks(List<BooksByTag.TagBook> books) {
            // Covers an append that arrives before any setBooks call.
            if (this.books == null) {
                this.books = new ArrayList<>();
            }
            this.books.addAll(books);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tag_book_list, parent, false);
            return new TagBookViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TagBookViewHolder) {
                TagBookViewHolder viewHolder = (TagBookViewHolder) holder;
                BooksByTag.TagBook book = books.get(position);
                // book.cover is used as a path and prefixed with a fixed host to form the image
                // URL.
                String cover = "http://statics.zhuishushenqi.com" + book.cover;
                ImageLoader2.load(context, cover, viewHolder.coverView);
                viewHolder.titleView.setText(book.title);
                viewHolder.introView.setText(book.shortIntro);

                // Empty tags are skipped and each kept tag gets a trailing separator, e.g. ["a",
                // "", "b"] becomes "a | b | ". A null or empty tag list leaves the text empty.
                String tags = "";
                if (book.tags != null && book.tags.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (String tag : book.tags) {
                        if (!TextUtils.isEmpty(tag)) {
                            sb.append(tag);
                            sb.append(" | ");
                        }
                    }
                    tags = sb.toString();
                }
                viewHolder.tagsView.setText(tags);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the adapter to be built with an Activity context, as
                        // it is in initView.
                        BookDetailActivity.startWithCover((Activity) context, book._id, viewHolder.coverView);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Zero until the first setBooks or appendBooks call.
            return books == null ? 0 : books.size();
        }

        class TagBookViewHolder extends RecyclerView.ViewHolder {
            ImageView coverView;
            TextView titleView;
            TextView introView;
            TextView tagsView;

            TagBookViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.ivBookCover);
                titleView = itemView.findViewById(R.id.tvBookListTitle);
                introView = itemView.findViewById(R.id.tvShortIntro);
                tagsView = itemView.findViewById(R.id.tvTags);
            }
        }
    }
}
