/*
 * Shows the reading history as a RecyclerView list. loadData fetches the history books from
 * BookshelfRepository on an io thread and hands them to HistoryAdapter on the main thread. Tapping
 * a row opens the book's detail page with its cover, except for local, custom-source and search
 * books. A long press passes the book and its row position back to the activity. Its menu can then
 * delete the entry from the repository and from the adapter's list.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.bean.RecommendHistoryBook;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.DateUtils2;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBookHistoryListActivity extends TitleBarActivity {
    private RecyclerView historyList;
    private HistoryAdapter adapter;

    /**
     * A null context is ignored instead of causing an exception.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, MyBookHistoryListActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book_history_list);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("阅读历史");
    }

    @Override
    protected void initView() {
        historyList = findViewById(R.id.activity_my_book_history_listview);
        historyList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color)).build());
        adapter = new HistoryAdapter(this);
        historyList.setAdapter(adapter);
        // A long press with no book is ignored. Otherwise the menu gets the book and the position
        // captured when the row was bound.
        adapter.setOnItemLongClickListener(new HistoryAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final RecommendHistoryBook book, int position) {
                if (book != null) {
                    showLongClickMenu(book,position);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        Observable.create(new Observable.OnSubscribe<List<RecommendHistoryBook>>() {
            @Override
            public void call(Subscriber<? super List<RecommendHistoryBook>> subscriber) {
                // Only onNext is emitted. The list handed to the adapter is the same object that
                // removeItem later shortens.
                subscriber.onNext(BookshelfRepository.getInstance().getHistoryBooks());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RecommendHistoryBook>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<RecommendHistoryBook> books) {
                        adapter.setBooks(books);
                    }
                });
    }

    private void showLongClickMenu(final RecommendHistoryBook book,final int position) {
        new AlertDialog.Builder(this)
                .setItems(getResources().getStringArray(R.array.my_book_list_item_long_click_choice), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first menu entry acts: it deletes the entry by _id from the
                        // repository, then drops the same row from the adapter's list, so the
                        // screen matches without a reload. Any other entry just closes the dialog.
                        switch (which) {
                            case 0:
                                BookshelfRepository.getInstance().removeHistoryBook(book._id);
                                adapter.removeItem(position);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(null, null)
                .create()
                .show();
    }

    /**
     * Holds the history list by reference. Until setBooks is called, books is null and
     * getItemCount reports 0.
     */
    public static class HistoryAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<RecommendHistoryBook> books;
        private OnItemLongClickListener longClickListener;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        public void setBooks(List<RecommendHistoryBook> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        public void removeItem(int position){
            // A null or empty list is left alone. A full notifyDataSetChanged rebinds every row,
            // so the positions captured by the listeners in onBindViewHolder match the shortened
            // list again.
            if (books!=null && books.size()!=0){
                books.remove(position);
                notifyDataSetChanged();
            }

        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_history_list, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HistoryViewHolder) {
                final HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
                final RecommendHistoryBook book = books.get(position);
                // The cover field holds a path, which is appended to a fixed host prefix to form
                // the image address.
                String url = "http://statics.zhuishushenqi.com" + book.cover;
                ImageLoader2.load(context, url, viewHolder.coverImage);
                viewHolder.titleText.setText(book.title);
                // A null or empty author shows the fallback label instead of a blank field.
                String author = TextUtils.isEmpty(book.author) ? "未知" : book.author;
                viewHolder.authorText.setText(author);
                // Holders are recycled, so the intro must be set back to VISIBLE when text exists.
                // Otherwise a row reused after one with an empty intro would stay hidden.
                if (TextUtils.isEmpty(book.shortIntro)) {
                    viewHolder.introText.setVisibility(View.GONE);
                } else {
                    viewHolder.introText.setText(book.shortIntro);
                    viewHolder.introText.setVisibility(View.VISIBLE);
                }
                // recentReadingTime is parsed into a date and shown as a time relative to now.
                viewHolder.timeText.setText(DateUtils2.toRelativeTime(DateUtils2.parseDateTime(book.recentReadingTime)));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Local, custom-source and search-url books have no server detail, as in
                        // the reader's book-info menu.
                        if (book.isFromSD || book._id.contains("custom_") || book._id.contains("search_")) {
                            ToastUtils.show("该书籍不存在简介");
                            return;
                        }
                        // The cast requires the adapter's context to be an Activity. The cover
                        // view is passed along with the book id.
                        BookDetailActivity.startWithCover((Activity) context, book._id, viewHolder.coverImage);
                    }
                });
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press when a listener handles it. With
                        // no listener, false lets the event pass on.
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(book,position);
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return books == null ? 0 : books.size();
        }

        public interface OnItemLongClickListener {
            public void onItemLongClick(RecommendHistoryBook book,int position);
        }

        public void setOnItemLongClickListener(OnItemLongClickListener listener) {
            this.longClickListener = listener;
        }

        /**
         * Looks up the row's five views once, so binding does not search the layout again.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder {
            ImageView coverImage;
            TextView titleText;
            TextView introText;
            TextView authorText;
            TextView timeText;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                coverImage = itemView.findViewById(R.id.ivBookCover);
                titleText = itemView.findViewById(R.id.tvTitle);
                authorText = itemView.findViewById(R.id.tvAuthor);
                introText = itemView.findViewById(R.id.tvContent);
                timeText = itemView.findViewById(R.id.tvTime);
            }
        }
    }
}
