/*
 * Hosts three fragments in one container and switches between them with a RadioGroup of tabs.
 * initViews creates the fragments and sets the listener, which maps the checked button to an index
 * and calls showTab. showTab adds a fragment the first time it is chosen and afterwards only shows
 * or hides it, so each tab keeps its state. showCategoryTab lets other code switch tabs through
 * the same listener.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.ui.activity.base.BaseActivity;
import com.pelrevex.comic.lib.ui.fragment.IndexFragment;
import com.pelrevex.comic.lib.ui.fragment.MineFragment;
import com.pelrevex.comic.lib.ui.fragment.SearchFragment;

/**
 * The comic home: three tabs, 首页 (IndexFragment), 分类 (SearchFragment) and 我的 (MineFragment),
 * each added once and then shown or hidden.
 */
public class MainActivity extends BaseActivity {

    private RadioGroup tabs;
    private Fragment[] fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ComicResources.layout.comic_activity_main);
    }

    @Override
    protected void initViews() {
        // Array order fixes the tab indexes: 0 index, 1 category, 2 mine.
        fragments = new Fragment[]{IndexFragment.newInstance(), SearchFragment.newInstance(), MineFragment.newInstance()};
        tabs = (RadioGroup) findViewById(ComicResources.id.comic_main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the category or mine button, including the index button,
                // selects 0.
                showTab(checkedId == ComicResources.id.comic_main_tab_category ? 1
                        : checkedId == ComicResources.id.comic_main_tab_mine ? 2 : 0);
            }
        });
        // Called after the listener is set so that this first check goes through showTab and adds
        // IndexFragment.
        tabs.check(ComicResources.id.comic_main_tab_index);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index) {
                // A fragment never added is skipped rather than hidden, so unvisited tabs stay out
                // of the fragment manager until they are picked.
                if (fragments[i].isAdded()) {
                    transaction.hide(fragments[i]);
                }
            } else if (fragments[i].isAdded()) {
                transaction.show(fragments[i]);
            } else {
                transaction.add(ComicResources.id.comic_main_container, fragments[i]);
            }
        }
        // commitNow applies the change at once, and the AllowingStateLoss variant does not throw
        // when the state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    public void showCategoryTab() {
        // Checks the button rather than calling showTab, so the RadioGroup and the shown fragment
        // stay in step.
        tabs.check(ComicResources.id.comic_main_tab_category);
    }
}
