/*
 * Shows a screen of three swipeable pages, built from MineCollectItemFragment,
 * MineHistoryItemFragment and MineDownloadItemFragment, under a sliding tab strip, plus a settings
 * icon. initView builds the title list and the fragment list in matching order and hands them to
 * TabPagerAdapter. It then links the tab strip to the pager. The settings icon shows only when
 * AdManager supplies an enabled setting entry, and tapping it opens that entry. initData does
 * nothing.
 */
package com.pelrevex.comic.lib.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrevex.comic.lib.AdManager;
import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.ui.fragment.base.BaseFragment;
import com.pelrevex.comic.lib.ui.fragment.mine.MineBaseFragment;
import com.pelrevex.comic.lib.ui.fragment.mine.MineCollectItemFragment;
import com.pelrevex.comic.lib.ui.fragment.mine.MineDownloadItemFragment;
import com.pelrevex.comic.lib.ui.fragment.mine.MineHistoryItemFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MineFragment extends BaseFragment {


    @BindView(ComicResources.id.fragment_comic_mine_setting)
    ImageView settingView;
    @BindView(ComicResources.id.fragment_comic_mine_tablayout)
    SlidingTabLayout mMainTabLayout;
    @BindView(ComicResources.id.fragment_comic_mine_viewpage)
    ViewPager mViewPager;
    /**
     * Both lists are indexed by the same page position, so the nth title labels the nth fragment.
     * Their sizes must stay equal, or getPageTitle throws for a position the shorter list lacks.
     */
    private List<String> tabTitles;
    private List<MineBaseFragment> fragments;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return ComicResources.layout.comic_fragment_comic_mine;
    }

    @Override
    protected void initView(View view) {
        tabTitles = Arrays.asList(TAB_TITLES);
        fragments = new ArrayList<>();
        fragments.add(MineCollectItemFragment.newInstance());
        fragments.add(MineHistoryItemFragment.newInstance());
        fragments.add(MineDownloadItemFragment.newInstance());
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (three) keeps every page's fragment alive while swiping,
        // instead of destroying off-screen ones.
        mViewPager.setOffscreenPageLimit(tabTitles.size());
        mMainTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The icon is visible only when the entry exists and reports enabled. Otherwise it is
        // removed from the layout.
        if (AdManager.getSettingEntry() != null && AdManager.getSettingEntry().isEnabled()) {
            settingView.setVisibility(View.VISIBLE);
        } else {
            settingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    @OnClick(ComicResources.id.fragment_comic_mine_setting)
    public void gotoSetting() {
        // Reachable only by tapping the settings icon, which initView shows only when the entry
        // exists and is enabled.
        AdManager.getSettingEntry().open(getActivity());
    }


    /**
     * Serves the prebuilt fragments list rather than creating fragments in getItem, so the pages
     * are the same instances made in initView.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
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
            // POSITION_NONE reports every page as no longer present. After notifyDataSetChanged,
            // the pager therefore drops and re-adds all pages instead of keeping them.
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * Tab labels, in the same order as the fragments added in initView.
     */
    private static final String[] TAB_TITLES = new String[]{"收藏", "历史", "下载"};
}
