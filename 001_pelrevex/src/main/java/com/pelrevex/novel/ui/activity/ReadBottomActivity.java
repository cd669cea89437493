/*
 * Shows the end-of-book screen. The type extra picks the title, and the tip's wording depends on
 * whether BookshelfRepository already holds the book.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;

/**
 * Shown when the reader reaches the end of a book (type 2): says so, and whether the book is on
 * the shelf.
 */
public class ReadBottomActivity extends TitleBarActivity {
    public static final int TYPE_END = 2;
    private String bookId;
    private int type;

    public static void start(Activity activity, String bookId, int type) {
        Intent intent = new Intent(activity, ReadBottomActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_list);
        // type is already set here, because BaseActivity.onCreate called parseIntent; any type
        // other than 2 leaves the title empty.
        setTitleText(type == TYPE_END ? "全书完" : "");
    }

    @Override
    protected void parseIntent(Intent intent) {
        bookId = intent.getStringExtra("bookId");
        // A missing type extra counts as the end of the book.
        type = intent.getIntExtra("type", TYPE_END);
    }

    @Override
    protected void initView() {
        // Reads bookId, which parseIntent set before setContentView ran this hook.
        boolean inShelf = BookshelfRepository.getInstance().isRecommendExist(bookId);
        ((TextView) findViewById(R.id.read_list_tip)).setText(inShelf ? "您已读完本书，作者正在努力更新中" : "您已读完本书，加入书架可收到更新提醒");
    }
}
