/*
 * Two-tab community screen for one book. The book id and title come in through the launch intent.
 * The pager holds a discussion fragment and a review fragment, with a sliding tab strip kept in
 * step with it. The sort control opens a dialog whose choice is posted on the default EventBus.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.event.SelectionEvent;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.fragment.community.BookDetailDiscussionFragment;
import com.pelrevex.novel.ui.fragment.community.BookDetailReviewFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * A book's community: its discussions (tab 0) and reviews (tab 1). The sort picked here goes to
 * the page on show as a SelectionEvent.
 */
public class BookDetailCommunityActivity extends TitleBarActivity {

    /**
     * Indexed by pager position, so the order must match the pages array in initView: discussion
     * first, then review.
     */
    private static final String[] TITLES = {"讨论", "书评"};
    private String bookId;
    private String bookTitle;
    /**
     * Index of the page shown first; it is read before initView, which moves the pager to it.
     */
    private int tab;

    /**
     * The extras written here are the keys parseIntent reads back, so any renamed key must change
     * in both places.
     */
    public static void start(Activity activity, String bookId, String bookTitle, int tab) {
        Intent intent = new Intent(activity, BookDetailCommunityActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        intent.putExtra("tab", tab);
        activity.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        bookId = intent.getStringExtra("bookId");
        bookTitle = intent.getStringExtra("bookTitle");
        // Falls back to 0, the discussion tab, when the caller gave no tab.
        tab = intent.getIntExtra("tab", 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail_community);
    }

    @Override
    protected void initTitleBar() {
        setTitleText(bookTitle);
    }

    @Override
    protected void initView() {
        // Both fragments are built once here with the same book id, and the adapter hands out
        // these exact instances by position.
        final Fragment[] pages = {BookDetailDiscussionFragment.newInstance(bookId), BookDetailReviewFragment.newInstance(bookId)};
        ViewPager pager = (ViewPager) findViewById(R.id.detail_community_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // ViewPager clamps an out-of-range index, so a bad tab value such as 5 opens the last page
        // instead of failing.
        pager.setCurrentItem(tab);
        ((SlidingTabLayout) findViewById(R.id.detail_community_tab)).setViewPager(pager);
        // The activity itself is the listener, and onViewClick receives the click. Since this is
        // the only view registered, the id is not checked there.
        findViewById(R.id.detail_community_sort).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(int viewId) {
        // The dialog shows labels from one array, while `which` indexes a second array of values,
        // so the two arrays must have the same length and order. For example, the third label
        // sends the third value.
        new AlertDialog.Builder(this).setItems(R.array.detail_community_sorts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new SelectionEvent(getResources().getStringArray(R.array.detail_community_sort_values)[which]));
            }
        }).show();
    }
}
