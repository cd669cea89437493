/*
 * Lists the shelf books of one group, identified by the groupId and groupName extras. A
 * BookshelfAdapter bound to the group is filled from BookshelfRepository on every onResume. Both
 * click callbacks open the reader for the book.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.adapter.BaseBookAdapter;
import com.pelrevex.novel.ui.adapter.BookshelfAdapter;

/**
 * The books of one shelf group, opened from the group's row; a tap opens the reader.
 */
public class GroupBookActivity extends TitleBarActivity {
    /**
     * Both values come from the intent; the id selects books and the name only titles the screen.
     */
    private String groupId;
    private String groupName;
    private BookshelfAdapter adapter;

    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, GroupBookActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("groupName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_book);
    }

    @Override
    protected void initTitleBar() {
        // Keeps the base title-bar setup and then replaces the text with the group name.
        super.initTitleBar();
        setTitleText(groupName);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.activity_group_book_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookshelfAdapter(this);
        // Set before any data arrives, so the adapter knows its group from the first setData.
        adapter.setGroupId(groupId);
        adapter.setOnItemClickListener(new BaseBookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // getItem can return null, for example for a position with no book, so the reader
                // opens only for a real book.
                RecommendBook book = adapter.getItem(position);
                if (book != null) {
                    ReadActivity.start(GroupBookActivity.this, book);
                }
            }

            @Override
            public void onBookClick(RecommendBook book) {
                // This callback already has the book, so no position lookup or null check is
                // needed.
                ReadActivity.start(GroupBookActivity.this, book);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, including the first, so changes made in the reader or
        // elsewhere show on return.
        adapter.setData(BookshelfRepository.getInstance().getRecommendBooksByGroup(groupId));
    }
}
