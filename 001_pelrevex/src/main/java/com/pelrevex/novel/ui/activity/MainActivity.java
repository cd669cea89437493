/*
 * Hosts the main screen, a three-page ViewPager of bookshelf, store and discover fragments kept in
 * step with a bottom CommonTabLayout. onCreate starts DownloadBookService, applies automatic
 * day/night switching and, on a fresh start only, may open the last-read book. onDestroy releases
 * and stops that service. initView builds the fragments and tab entries from the parallel title
 * and icon arrays, and the inner adapter serves pages straight from the shared fragments list.
 * Public methods let other code switch pages, toggle the tab bar with a slide animation or lock
 * swiping. Back presses first close the bookshelf's bottom layout, then need a second press to
 * exit.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.flyco.tablayout.CommonTabLayout;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.download.DownloadBookService;
import com.pelrevex.novel.ui.activity.base.BaseActivity;
import com.pelrevex.novel.ui.fragment.main.BookSelfFragment;
import com.pelrevex.novel.ui.fragment.main.ChoicenessFragment;
import com.pelrevex.novel.ui.fragment.main.DiscoverFragment;
import com.pelrevex.novel.utils.SkinUtils;
import com.pelrevex.novel.utils.DateUtils2;
import com.pelrevex.novel.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends BaseActivity {

    private CustomViewPager viewPager;
    private CommonTabLayout tabLayout;

    private String[] tabTitles = {"书架", "书城", "发现"};

    private int[] unselectedIcons = {
            R.drawable.novel_main_bookself_unchecked,
            R.drawable.novel_main_choiceness_unchecked,
            R.drawable.novel_main_discover_unchecked
    };
    private int[] selectedIcons = {
            R.drawable.novel_main_bookself_checked,
            R.drawable.novel_main_choiceness_checked,
            R.drawable.novel_main_discover_checked
    };

    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MainPagerAdapter pagerAdapter;

    private long lastBackPressTime;
    private Animation enterTopAnim, exitTopAnim, enterBottomAnim, exitBottomAnim;

    private void initExtras() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From Android O onward the service is started through startForegroundService. Older
        // versions use plain startService with the same intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, DownloadBookService.class));
        } else {
            startService(new Intent(this, DownloadBookService.class));
        }
        initExtras();
        checkNightMode();
        // A non-null bundle means the activity is being recreated from saved state. The recent
        // book is therefore opened only on a fresh launch, not again on each recreation.
        if (savedInstanceState == null) {
            openRecentBook();
        }
    }

    // 启动时打开上次阅读的书: the recent book opens in the reader while it is still on the shelf
    private void openRecentBook() {
        if (SettingsManager.getInstance().isStartToOpen()) {
            // The stored recent-book key is looked up on the shelf. A null result means the book
            // is not there, and nothing opens.
            RecommendBook book = BookshelfRepository.getInstance().getRecommendBook(SettingsManager.getInstance().getRecentBook());
            if (book != null) {
                ReadActivity.start(this, book);
            }
        }
    }


    // With automatic day/night switching on, night mode is used from 17:00 to 07:00
    private void checkNightMode() {
        boolean dayAndNightChange = SettingsManager.getInstance().isDayAndNightChange();
        if (dayAndNightChange) {
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            boolean isNight = SettingsManager.getInstance().isNight();
            if (DateUtils2.isInHourRange(date, 17, 24) || DateUtils2.isInHourRange(date, 0, 7)) {
                // The stored flag and the skin change only when they differ from the target for
                // the current hour, so launches within the same period do nothing. For example, at
                // 18:30 with isNight false both switch to night, and at 12:00 with isNight true
                // both switch back to day.
                if (!isNight) {
                    SettingsManager.getInstance().setNight(true);
                    SkinUtils.setNightMode(true);
                }
            } else {
                if (isNight) {
                    SettingsManager.getInstance().setNight(false);
                    SkinUtils.setNightMode(false);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initView() {
        initAnimations();

        viewPager = findViewById(R.id.activity_main_viewpager);
        tabLayout = findViewById(R.id.activity_main_bottom_tab);
        // Clearing both lists first keeps a repeated initView from appending a second set of pages
        // and tabs.
        tabEntities.clear();
        fragments.clear();

        BookSelfFragment bookSelfFragment = BookSelfFragment.newInstance();
        ChoicenessFragment choicenessFragment = ChoicenessFragment.newInstance();
        DiscoverFragment discoverFragment = DiscoverFragment.newInstance();
        fragments.add(bookSelfFragment);
        fragments.add(choicenessFragment);
        fragments.add(discoverFragment);
        // The loop is driven by the fragment count, so tabTitles, selectedIcons and
        // unselectedIcons need at least that many entries. They must also be in the same order as
        // the pages; each has three now.
        for (int i = 0; i < fragments.size(); i++) {
            tabEntities.add(new TabEntity(tabTitles[i], selectedIcons[i], unselectedIcons[i]));
        }

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (3), which covers every other page from any position. No
        // page is torn down while swiping between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout.setTabData(tabEntities);
        // Tab selection moves the pager and page changes move the tab bar, keeping the two in step
        // for both taps and swipes. Only onTabSelect acts; onTabReselect is empty.
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The screen opens on index 0, the bookshelf page, which is also the page onBackPressed
        // checks.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void loadData() {
    }


    /**
     * The check skips positions past the last page and calls made before initView has set
     * viewPager. The switch itself is animated.
     */
    public void selectPage(int position) {
        if (viewPager != null && position < fragments.size()) {
            viewPager.setCurrentItem(position, true);
        }
    }

    private void initAnimations() {
        // enterTopAnim serves as the marker that all four animations are loaded, so they are read
        // from resources only once. Only the two exit animations are shortened to 150 ms.
        if (enterTopAnim == null) {
            enterTopAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
            exitTopAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
            enterBottomAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
            exitBottomAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
            exitTopAnim.setDuration(150);
            exitBottomAnim.setDuration(150);
        }
    }

    /**
     * The current visibility decides the direction: VISIBLE hides the bar, any other state shows
     * it. synchronized serializes callers on this activity instance.
     */
    public synchronized void toggleTabBar() {
        if (tabLayout != null) {
            if (tabLayout.getVisibility() == View.VISIBLE) {
                hideTabBar();
            } else {
                showTabBar();
            }
        }
    }

    private void hideTabBar() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
            tabLayout.startAnimation(exitBottomAnim);
        }
    }

    private void showTabBar() {
        if (tabLayout != null) {
            tabLayout.startAnimation(enterBottomAnim);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        if (viewPager != null) {
            viewPager.setScroll(scrollEnabled);
        }
    }

    /**
     * Carries one tab's title and its selected and unselected drawable ids. CommonTabLayout reads
     * them through the three getters.
     */
    public class TabEntity implements com.flyco.tablayout.listener.CustomTabEntity {
        public String title;
        public int selectedIcon;
        public int unselectedIcon;

        public TabEntity(String title, int selectedIcon, int unselectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

    /**
     * Serves pages straight from the activity's fragments list, so page order and count follow
     * that list. tabTitles supplies the page title at the same index.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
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
            return tabTitles[position];
        }

        /**
         * POSITION_NONE tells ViewPager that no page keeps its place after notifyDataSetChanged,
         * so every page is treated as changed and rebuilt then.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service's static release runs first, then the service started in onCreate is
        // stopped, pairing with that start.
        DownloadBookService.release();
        stopService(new Intent(this, DownloadBookService.class));

    }

    @Override
    public void onBackPressed() {
        // On the bookshelf page, a back press first closes the fragment's bottom layout if it is
        // showing, then returns. Only otherwise does the press count toward exiting.
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            Fragment currentFragment = pagerAdapter.getItem(0);
            if (currentFragment instanceof BookSelfFragment) {
                BookSelfFragment bookSelfFragment = (BookSelfFragment) currentFragment;
                if (bookSelfFragment.isBottomLayoutVisible()) {
                    bookSelfFragment.hideBottomLayoutIfShown();
                    return;
                }
            }
        }
        handleBackExit();
    }

    // A second back press within two seconds exits the app
    private void handleBackExit() {
        // lastBackPressTime starts at 0, so the first press always shows the toast. Take a press
        // at 10,000 ms: a second at 11,500 ms (gap 1,500) calls finish and then System.exit(0). A
        // second at 12,600 ms (gap 2,600) only records the time again and repeats the toast.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            showToast("再按一次退出应用");
        } else {
            finish();
            System.exit(0);
        }
    }
}
