/*
 * Lists the topic book lists stored in BookshelfRepository through a TopicBookListAdapter.
 * initView builds the adapter and its long-press dialog once. onResume fills the adapter from the
 * repository each time the screen comes back, so the rows always match the stored data. A removal
 * deletes the entry from the repository first and then drops the row at its index.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.adapter.TopicBookListAdapter;

/**
 * The book lists the user collected; a tap opens one, a long press offers to remove it.
 */
public class MyBookListActivity extends TitleBarActivity {

    /**
     * Created in initView, which runs inside setContentView during onCreate, so it already exists
     * when onResume first fills it.
     */
    private TopicBookListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyBookListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_list);
    }

    @Override
    protected void initTitleBar() {
        setTitleText("我的书单");
    }

    @Override
    protected void initView() {
        adapter = new TopicBookListAdapter(this);
        adapter.setOnItemLongClickListener(new TopicBookListAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final TopicBookListBean bean, final int index) {
                new AlertDialog.Builder(context).setItems(R.array.my_book_list_item_long_click_choice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first entry of the choice array removes anything; any other
                        // choice just closes the dialog.
                        if (which == 0) {
                            BookshelfRepository.getInstance().removeTopicBook(bean._id);
                            // Drops only the row at index instead of reloading, so the other rows
                            // keep their places.
                            adapter.removeAt(index);
                        }
                    }
                }).show();
            }
        });
        ((RecyclerView) findViewById(R.id.detail_list)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a list uncollected on its detail page is gone here.
        adapter.setBooks(BookshelfRepository.getInstance().getTopicBooks());
    }
}
