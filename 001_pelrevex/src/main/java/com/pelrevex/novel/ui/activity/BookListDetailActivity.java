/*
 * Detail screen for one topic book list passed in as a serialized bean. initView fills the header
 * from the bean and sets the collect button from the local database. loadData fetches the list's
 * books from the API and hands them to a BookAdapter. The collect button toggles the list's stored
 * state through BookshelfRepository and relabels itself at once.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BookListDetail;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.db.biz.TopicBookDBManager;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.adapter.BookAdapter;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One book list: its header, its books, and collecting or uncollecting it.
 */
public class BookListDetailActivity extends TitleBarActivity {

    /**
     * Comes from the intent extra before initView runs. Its _id is the key used for the database
     * lookup, the repository writes and the API request.
     */
    private TopicBookListBean bookList;
    private Button collectButton;
    private BookAdapter adapter;

    public static void start(Context context, TopicBookListBean bookList) {
        context.startActivity(new Intent(context, BookListDetailActivity.class).putExtra("bookList", bookList));
    }

    @Override
    protected void parseIntent(Intent intent) {
        bookList = (TopicBookListBean) intent.getSerializableExtra("bookList");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list_detail);
    }

    @Override
    protected void initTitleBar() {
        setTitleText("书单详情");
    }

    @Override
    protected void initView() {
        // The cover field is a path joined onto a fixed host, so it must start with a slash to
        // form a valid URL.
        ImageLoader2.load(this, "http://statics.zhuishushenqi.com" + bookList.cover, (ImageView) findViewById(R.id.ivBookListCover));
        ((TextView) findViewById(R.id.tvBookListTitle)).setText(bookList.title);
        ((TextView) findViewById(R.id.tvBookListAuthor)).setText(bookList.author);
        ((TextView) findViewById(R.id.tvBookListDesc)).setText(bookList.desc);
        collectButton = (Button) findViewById(R.id.detail_booklist_collect);
        collectButton.setOnClickListener(this);
        // Initial button label comes from the stored state, so reopening the screen shows whether
        // the list is already collected.
        showCollected(TopicBookDBManager.getInstance().isExistTopicBook(bookList._id));
        adapter = new BookAdapter(this);
        ((RecyclerView) findViewById(R.id.detail_list)).setAdapter(adapter);
    }

    @Override
    protected void onViewClick(int viewId) {
        // The stored state is read again on every click instead of being kept in a field, so
        // repeated taps alternate correctly: collected becomes removed, and removed becomes added.
        if (TopicBookDBManager.getInstance().isExistTopicBook(bookList._id)) {
            BookshelfRepository.getInstance().removeTopicBook(bookList._id);
            showCollected(false);
        } else {
            BookshelfRepository.getInstance().addTopicBook(bookList);
            showCollected(true);
        }
    }

    private void showCollected(boolean collected) {
        // One label for "uncollect" when collected and one for "collect list" otherwise;
        // onViewClick updates it directly after each write.
        collectButton.setText(collected ? "取消收藏" : "收藏书单");
    }

    @Override
    protected void loadData() {
        showLoading();
        // The network call runs on the io scheduler, and the callbacks come back on the main
        // thread, where touching the adapter is allowed.
        BookApi.getInstance().getBookListDetail(bookList._id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BookListDetail>() {
                    @Override
                    public void onNext(BookListDetail data) {
                        // Each API entry wraps a book, and only the inner book is kept. For
                        // example, three entries become a three-book list in the same order, and
                        // an empty list clears the adapter.
                        List<Ranking.RankingBean.BooksBean> books = new ArrayList<>();
                        for (BookListDetail.BooksBean item : data.bookList.books) {
                            books.add(item.book);
                        }
                        adapter.setData(books);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner is hidden on both terminal paths, error and completion, but
                        // not in onNext.
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }
                });
    }
}
