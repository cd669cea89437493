/*
 * Shows one family of ranking lists as swipeable tabs; the family comes from the integer type
 * extra and the screen title from the title extra. loadRankLists maps the type to a set of tab
 * titles and a matching list of DiscoverRankListFragment pages, each built from a fixed ranking
 * id. RankPagerAdapter serves those two parallel lists to the ViewPager, and the tab strip follows
 * the pager. Moving to a tab after the first layout asks its fragment to refresh.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrevex.novel.R;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.fragment.discover.DiscoverRankListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoverRankBookActivity extends TitleBarActivity {

    /**
     * Three tab titles for families that have weekly, monthly and overall lists; TOTAL_ONLY_TABS
     * holds the single overall title.
     */
    public static final String[] RANK_TABS = {"周榜", "月榜", "总榜"};
    public static final String[] TOTAL_ONLY_TABS = {"总榜"};

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles;

    private List<DiscoverRankListFragment> fragments;

    /**
     * Read from the "type" extra with a default of 0, so a missing extra shows the first family.
     */
    private int type; //区分哪一种排行榜
    private String title;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_rank_book_list);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // A missing title extra yields an empty title rather than null.
        setTitleText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.activity_discover_rank_book_tablayout);
        viewPager = findViewById(R.id.activity_discover_rank_book_viewpage);

        // Must run before the adapter is built and before tabTitles is read just below, because
        // both lists are created only here.
        loadRankLists(type);

        RankPagerAdapter adapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit equal to the tab count keeps every page alive. With 3 tabs, each page keeps up
        // to 3 neighbours on either side, so switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        tabLayout.setViewPager(viewPager);

        // Added after setAdapter, so it reacts only to later page changes, not to the page first
        // shown. position indexes fragments, which has one entry per tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                fragments.get(position).refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    private void loadRankLists(int type) {
        // Types 0 to 2 each give three fragments matching RANK_TABS, and types 3 and 4 one
        // fragment matching TOTAL_ONLY_TABS. For each of these types, fragments and tabTitles have
        // the same length.
        switch (type) {
            case 0:
                tabTitles = Arrays.asList(RANK_TABS); //周，月，总榜单
                fragments = new ArrayList<>();
                fragments.add(DiscoverRankListFragment.newInstance("54d42d92321052167dfb75e3"));
                fragments.add(DiscoverRankListFragment.newInstance("564d820bc319238a644fb408"));
                fragments.add(DiscoverRankListFragment.newInstance("564d8494fe996c25652644d2"));
                break;
            case 1:
                tabTitles = Arrays.asList(RANK_TABS);
                fragments = new ArrayList<>();
                fragments.add(DiscoverRankListFragment.newInstance("54d42e72d9de23382e6877fb"));
                fragments.add(DiscoverRankListFragment.newInstance("564eee3ea82e3ada6f14b195"));
                fragments.add(DiscoverRankListFragment.newInstance("564eeeabed24953671f2a577"));
                break;
            case 2:
                tabTitles = Arrays.asList(RANK_TABS);
                fragments = new ArrayList<>();
                fragments.add(DiscoverRankListFragment.newInstance("564eb878efe5b8e745508fde"));
                fragments.add(DiscoverRankListFragment.newInstance("564eb12c3edb8b45511139ff"));
                fragments.add(DiscoverRankListFragment.newInstance("564eea0b731ade4d6c509493"));
                break;
            case 3:
                tabTitles = Arrays.asList(TOTAL_ONLY_TABS);
                fragments = new ArrayList<>();
                fragments.add(DiscoverRankListFragment.newInstance("5a6844f8fc84c2b8efaa8bc5"));
                break;
            case 4:
                tabTitles = Arrays.asList(TOTAL_ONLY_TABS);
                fragments = new ArrayList<>();
                fragments.add(DiscoverRankListFragment.newInstance("5a6844aafc84c2b8efaa6b6e"));
                break;
        }
    }

    public static void start(Context context, String title, int type) {
        Intent intent = new Intent(context, DiscoverRankBookActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * getItem, getCount and getPageTitle index the two lists by the same position, so they must
     * stay the same length.
     */
    public class RankPagerAdapter extends FragmentPagerAdapter {
        RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // 返回POSITION_NONE,强制更新所有item
            return POSITION_NONE;
        }
    }
}
