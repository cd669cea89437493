/*
 * Lists the books of one category across four ranking pages, with an optional minor-category
 * filter. parseIntent reads the category name and gender. initView builds four
 * CategoryBookListFragment pages (hot, new, reputation, over) in a ViewPager linked to the main
 * tab strip. initData then loads second-level categories to fill a sub-tab strip. The chosen
 * sub-category is kept in one field and pushed to a page when a sub tab is picked or a page
 * becomes current. initView needs categoryName and gender already set, and the load callback needs
 * the views and fragment list that initView creates.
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

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.CategoryBeanLv2;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.fragment.category.CategoryBookListFragment;
import com.pelrevex.novel.usecase.impl.CategoryLv2UseCase;
import com.pelrevex.novel.usecase.callback.UseCaseCallback;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubCategoryListActivity extends TitleBarActivity {

    private SlidingTabLayout mainTabLayout;
    private SlidingTabLayout subTabLayout;
    private ViewPager viewPager;

    /**
     * Sub-tab labels. Index 0 is the category itself and later entries are the minor categories,
     * so a sub-tab index is also an index into this list.
     */
    private List<String> subCategories = new ArrayList<>();
    /**
     * An empty string means no minor filter. It is the value for sub tab 0 and the value before
     * any tab is chosen.
     */
    private String selectedSubCategory = "";
    private String gender;
    private String categoryName;

    /**
     * getPageTitle indexes this by page position, so the resource array needs at least four
     * entries, one per fragment.
     */
    private List<String> tabTitles;
    private List<CategoryBookListFragment> bookListFragments;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A null intent leaves both gender and categoryName null.
        if (intent != null) {
            gender = intent.getStringExtra("gender");
            categoryName = intent.getStringExtra("category_name");
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Relies on categoryName already having been read by parseIntent.
        setTitleText(categoryName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_list);
    }

    @Override
    protected void initView() {
        mainTabLayout = (SlidingTabLayout) findViewById(R.id.activity_sub_category_main_tab);
        subTabLayout = (SlidingTabLayout) findViewById(R.id.activity_sub_category_sub_tab);
        viewPager = (ViewPager) findViewById(R.id.activity_sub_category_viewpager);

        tabTitles = Arrays.asList(getResources().getStringArray(R.array.category_tabs));

        bookListFragments = new ArrayList<>();
        // Every page starts with no minor filter, and the last argument picks the list type. Page
        // i is titled tabTitles.get(i), so this order has to match R.array.category_tabs.
        bookListFragments.add(CategoryBookListFragment.newInstance(categoryName, "", gender, "hot"));
        bookListFragments.add(CategoryBookListFragment.newInstance(categoryName, "", gender, "new"));
        bookListFragments.add(CategoryBookListFragment.newInstance(categoryName, "", gender, "reputation"));
        bookListFragments.add(CategoryBookListFragment.newInstance(categoryName, "", gender, "over"));
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // A limit equal to the title count keeps all four pages alive, so switching pages never
        // recreates a fragment or loses its filter.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        mainTabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe carries the current sub-category to the page just shown. Pages off
                // screen keep whatever filter they last received.
                bookListFragments.get(position).setMinorCategory(selectedSubCategory);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initData() {

        execute(new CategoryLv2UseCase(), new UseCaseCallback<CategoryBeanLv2>() {
            @Override
            protected void onSuccess(CategoryBeanLv2 data, int source) {

                subCategories.clear();
                // First sub tab stands for the whole category
                subCategories.add(categoryName);

                // Any gender other than "male" searches the female list. The loop stops at the
                // first major that matches; if none matches, only the whole-category tab remains.
                if (gender.equals("male")) {
                    for (CategoryBeanLv2.MaleBean bean : data.male) {
                        if (categoryName.equals(bean.major)) {
                            subCategories.addAll(bean.mins);
                            break;
                        }
                    }
                } else {
                    for (CategoryBeanLv2.MaleBean bean : data.female) {
                        if (categoryName.equals(bean.major)) {
                            subCategories.addAll(bean.mins);
                            break;
                        }
                    }
                }

                subTabLayout.setTabData(subCategories);
                subTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int index) {

                        // Index 0 maps to the empty filter rather than to the category name, so
                        // the first tab shows the whole category. Example: for tabs [X, A, B],
                        // tapping tab 2 sets "B" and tapping tab 0 sets "".
                        if (index == 0) {
                            selectedSubCategory = "";
                        } else {
                            selectedSubCategory = subCategories.get(index);
                        }

                        // Only the page on screen is updated here. The others pick up the value
                        // through onPageSelected when they are shown.
                        int position = viewPager.getCurrentItem();
                        bookListFragments.get(position).setMinorCategory(selectedSubCategory);
                    }

                    @Override
                    public void onTabReselect(int index) {

                    }
                });

                // Highlights the whole-category tab, which matches selectedSubCategory's initial
                // empty value.
                subTabLayout.setCurrentTab(0);
            }

            @Override
            public void onError(int code, String msg) {
                // On failure only the message is shown. The sub-tab strip stays unfilled and the
                // pages keep no minor filter.
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Extra keys must match those read in parseIntent.
     */
    public static void start(Context context, String categoryName, String gender) {
        Intent intent = new Intent(context, SubCategoryListActivity.class);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("gender", gender);
        context.startActivity(intent);
    }

    /**
     * Serves the fixed fragment list and the resource titles by the same position index.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return bookListFragments.get(position);
        }

        @Override
        public int getCount() {
            return bookListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // If notifyDataSetChanged is called, POSITION_NONE makes the pager treat every page as
            // removed and ask getItem again.
            return POSITION_NONE;
        }
    }
}
