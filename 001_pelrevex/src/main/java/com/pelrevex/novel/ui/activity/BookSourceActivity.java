/*
 * Source picker for one book. It first lists the API's sources for the book id. Then it searches
 * each web site by title and author and adds every matching hit. Rows live in three parallel
 * lists: display name, source key and web-book URL (null for API rows). Picking a row saves the
 * source, plus the web book when there is one, in SettingsManager and returns RESULT_OK.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BookSourceListBean;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.webbook.BookSourceFactory;
import com.pelrevex.novel.webbook.model.SearchBookListBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lists the sources of one book; the chosen one is stored as the book's source (and, for a web
 * site, its book page as the web-book URL), then the screen returns RESULT_OK.
 */
public class BookSourceActivity extends TitleBarActivity {
    /**
     * Read from the intent before initView and loadData. Title and author are the keys for
     * matching web results.
     */
    private String bookId, title, author;
    /**
     * Index i in names, sources and webBooks describes one row; add is the only writer and keeps
     * the three lists the same length.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> sources = new ArrayList<>();
    private final List<String> webBooks = new ArrayList<>();
    /**
     * Backed by the names list itself, so add only has to append and notify for a new row to
     * appear.
     */
    private ArrayAdapter<String> adapter;

    public static void start(Activity activity, String bookId, String title, String author, int requestCode) {
        Intent intent = new Intent(activity, BookSourceActivity.class);
        intent.putExtra("bookId", bookId).putExtra("title", title).putExtra("author", author);
        // Started for a result, and RESULT_OK is the only result this screen sets.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_list);
        setTitleText("换源");
    }

    @Override
    protected void parseIntent(Intent intent) {
        bookId = intent.getStringExtra("bookId");
        title = intent.getStringExtra("title");
        author = intent.getStringExtra("author");
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.read_list_tip)).setText("当前源：" + SettingsManager.getInstance().getBookSource(bookId));
        ListView list = (ListView) findViewById(R.id.read_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes all three parallel lists, which works because they are appended
                // together.
                SettingsManager.getInstance().setBookSource(bookId, sources.get(position));
                // Only web-site rows carry a web book; API rows change the source alone.
                if (webBooks.get(position) != null) {
                    SettingsManager.getInstance().setWebBook(bookId, sources.get(position), webBooks.get(position));
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // The web search starts only from the success callback, so if the API request fails no web
        // rows are searched either.
        BookApi.getInstance().getBookSourceList(bookId, "summary")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BookSourceListBean.BookSource>>() {
                    @Override
                    public void call(List<BookSourceListBean.BookSource> list) {
                        // Each API source is shown by name and stored by its _id. An empty list
                        // adds no rows but still goes on to the web search.
                        for (BookSourceListBean.BookSource source : list) {
                            add(source.name, source._id, null);
                        }
                        loadWebSources();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("获取书源失败");
                    }
                });
    }

    /**
     * The web sites' copies of the book (same title and author), after the API's own sources: each
     * site is searched on its own, so every site that has the book gets a row. A copy's source is
     * its book page, which is unique per book and still routes to its site.
     */
    private void loadWebSources() {
        // Each site's search is a separate observable, and merge passes on each site's result as
        // it arrives, so row order follows response order. An error from any one site ends the
        // merged stream, which keeps rows already added but drops later ones.
        Observable.merge(BookSourceFactory.getInstance().searchEachSource(title, author, 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchBookListBean>() {
                    @Override
                    public void call(SearchBookListBean result) {
                        for (SearchBookListBean.SearchBookBean book : result.list) {
                            // The title must match exactly. A null author skips the author check;
                            // for example, with no author every hit with the same name is added.
                            if (book.name.equals(title) && (author == null || author.equals(book.author))) {
                                // The book-page URL serves as both the source key and the web
                                // book, and the label joins origin and tag with a space.
                                add(book.origin + " " + book.tag, book.noteUrl, book.noteUrl);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("搜索其他源失败");
                    }
                });
    }

    private void add(String name, String source, String webBook) {
        names.add(name);
        sources.add(source);
        webBooks.add(webBook);
        // A full refresh on every row is simple but redraws the whole list for each added source.
        adapter.notifyDataSetChanged();
    }
}
