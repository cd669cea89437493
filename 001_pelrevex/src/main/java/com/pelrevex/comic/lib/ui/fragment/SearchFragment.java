/*
 * Shows a grid of comics for one category and sort order, with a row of category labels, sort
 * radio buttons and a tap target that opens SearchActivity. Clicking a label or changing the sort
 * resets page to 1 and calls loadComics. loadComics builds a CategoryComicRequest from
 * categoryKey, page and sortType and runs it through subscribeUseCase. Reaching the end of the
 * grid calls loadComics again for the next page. Page 1 results replace the grid, later pages are
 * appended, and page only advances after a full page arrives, while the toolbar appears as the app
 * bar collapses.
 */
package com.pelrevex.comic.lib.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.config.CategoryConfig;
import com.pelrevex.comic.lib.ui.adapter.BaseRecyclerAdapter;
import com.pelrevex.comic.lib.ui.adapter.CategoryLabelAdapter;
import com.pelrevex.comic.lib.ui.adapter.CategoryComicAdapter;
import com.pelrevex.comic.lib.ui.activity.SearchActivity;
import com.pelrevex.comic.lib.ui.fragment.base.BaseFragment;
import com.pelrevex.comic.lib.usecase.bean.CategoryComicBean;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;
import com.pelrevex.comic.lib.usecase.fetch.CategoryComicRequest;
import com.pelrevex.comic.lib.utils.ScreenUtils;
import com.pelrevex.comic.lib.widget.GridSpacingItemDecoration2;
import com.pelrevex.comic.lib.widget.loadmore.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

    /**
     * Holds the comic grid's items; created in initView and read by the span lookup and by each
     * loadComics response.
     */
    private CategoryComicAdapter adapter;
    /**
     * Shown in the toolbar title; replaced by the clicked label's name.
     */
    private String categoryName = CategoryConfig.ALL.name;
    /**
     * One-based page number sent with the next request; reset to 1 on any category or sort change
     * and advanced only after a full page.
     */
    private int page = 1;
    /**
     * Category key passed to CategoryComicRequest, looked up from the label name through
     * CategoryConfig.valueOfName.
     */
    private String categoryKey = "";
    /**
     * Sort order sent with each request: 0, 1 or 2, set by the hot, update and post radio buttons
     * in that order.
     */
    private int sortType = 0;

    @BindView(ComicResources.id.fragment_comic_search_app_bar)
    AppBarLayout mAppBarLayout;

    @BindView(ComicResources.id.fragment_comic_search_tool_bar)
    RelativeLayout mToolBar;

    @BindView(ComicResources.id.fragment_comic_search_tool_bar_text)
    TextView titleBarText;

    @BindView(ComicResources.id.fragment_comic_search_layout)
    LinearLayout titleBarLayout;

    @BindView(ComicResources.id.fragment_comic_search_bar)
    TextView searchBar;

    @BindView(ComicResources.id.fragment_comic_search_categpry_list)
    LoadMoreRecyclerView categoryRecyclerView;

    @BindView(ComicResources.id.fragment_comic_search_categpry_labels)
    RecyclerView labelsView;

    @BindView(ComicResources.id.fragment_comic_search_sort_group)
    RadioGroup sortGroup;

    @BindView(ComicResources.id.fragment_comic_search_sort_hot)
    RadioButton hotButton;

    @BindView(ComicResources.id.fragment_comic_search_sort_update)
    RadioButton updateButton;

    @BindView(ComicResources.id.fragment_comic_search_sort_post)
    RadioButton postButton;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the status bar to dark text and icons through ImmersionBar.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override protected int getLayoutId() {
        return ComicResources.layout.comic_fragment_comic_search;
    }

    @Override protected void initView(View rootView) {
        // Pads the header by the status bar height so its content sits below the status bar rather
        // than under it.
        if (isStatusBarEnabled()) {
            int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
            titleBarLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        searchBar.setOnClickListener(this);
        adapter = new CategoryComicAdapter(getActivity());
        setupRecyclerView(categoryRecyclerView, adapter);
        // Loads whatever page number the last full response left in page.
        categoryRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override public void onLoadMore() {
                loadComics();
            }
        });

        // Category labels are laid out eight per row with 5 dp spacing.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 8);
        labelsView.setLayoutManager(layoutManager);
        labelsView.addItemDecoration(new GridSpacingItemDecoration2(getActivity(), ScreenUtils.dpToPx(5.0F), 8));
        CategoryLabelAdapter labelsAdapter = new CategoryLabelAdapter(getActivity());
        labelsView.setAdapter(labelsAdapter);
        List<CategoryLabelAdapter.LabelInfo> labelInfos = new ArrayList<>();
        // One label per CategoryConfig constant, in declaration order.
        for (CategoryConfig config : CategoryConfig.values()) {
            CategoryLabelAdapter.LabelInfo info = new CategoryLabelAdapter.LabelInfo();
            info.name = config.name;
            info.url = config.url;
            labelInfos.add(info);
        }
        labelsAdapter.setData(labelInfos);
        labelsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(Object item) {
                if (item instanceof CategoryLabelAdapter.LabelInfo) {
                    CategoryLabelAdapter.LabelInfo info = (CategoryLabelAdapter.LabelInfo) item;
                    // A new category starts over at page 1, so its response replaces the grid
                    // instead of being appended.
                    page = 1;
                    categoryName = info.name;
                    categoryKey = CategoryConfig.valueOfName(info.name);
                    loadComics();
                }
            }
        });

        // Checked before the listener is attached, so this default does not trigger a load;
        // initData makes the first request.
        hotButton.setChecked(true);
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ComicResources.id.fragment_comic_search_sort_hot) {
                    sortType = 0;
                } else if (checkedId == ComicResources.id.fragment_comic_search_sort_update) {
                    sortType = 1;
                } else if (checkedId == ComicResources.id.fragment_comic_search_sort_post) {
                    sortType = 2;
                }
                // Any sort change restarts from page 1 for the same category.
                page = 1;
                loadComics();
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                final int totalScrollRange = appBarLayout.getTotalScrollRange();

                // Fully expanded, the toolbar stays invisible.
                if (verticalOffset == 0) {
                    mToolBar.setAlpha(0);

                } else {
                    // verticalOffset runs from 0 down to minus the scroll range, so ratio lies in
                    // -1..0, and rounding plus integer division leave alpha at exactly 0 or 1.
                    // Example: range 200 and offset -60 give -0.3, which rounds to 0, so alpha is
                    // 0; offset -150 gives -0.75, which rounds to -1, and abs(-10)/10 is 1.
                    // Math.round(-0.5) is 0, so the toolbar shows only past half collapse.
                    float ratio = ((float) verticalOffset) / (totalScrollRange);
                    int rounded = Math.round(ratio);
                    float alpha = Math.abs(rounded * 10) / 10;
                    mToolBar.setAlpha(alpha);
                }
            }
        });
    }

    private void setupRecyclerView(RecyclerView recyclerView, CategoryComicAdapter adapter) {
        // Three comics per row with 10 dp spacing; the span lookup lets a full-width row take all
        // three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                // The footer position (and an empty list) spans the full row
                return adapter.getItemCount() == 0 || position == adapter.getItemCount() ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(getActivity(), ScreenUtils.dpToPx(10.0F), 3));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Reached through BaseFragment.onClick, since initView registers this fragment as the search
     * bar's click listener.
     */
    @Override public void onViewClick(int viewId) {
        super.onViewClick(viewId);
        if (viewId == ComicResources.id.fragment_comic_search_bar) {
            SearchActivity.start(getActivity());
        }
    }

    @Override protected void initData() {
        // The first load uses the key CategoryConfig maps to this name, page 1 and the default
        // sort; categoryName keeps its field default.
        categoryKey = CategoryConfig.valueOfName("全部");
        page = 1;
        loadComics();
    }

    private void loadComics() {
        // Picks the label shown after the category name in the toolbar title; it stays empty if
        // sortType is outside 0..2.
        String sort = "";
        if (sortType == 0) {
            sort = "人气";
        } else if (sortType == 1) {
            sort = "更新";
        } else if (sortType == 2) {
            sort = "发布";
        }
        titleBarText.setText(categoryName + " - " + sort);
        CategoryComicRequest request = new CategoryComicRequest(categoryKey, page, sortType);
        // True only for page 1 requests, which covers the initial load and every category or sort
        // change.
        request.setFirstPage(page == 1);
        subscribeUseCase(request, new ChapterInfoSubscriber<CategoryComicBean>() {
            @Override protected void onSuccess(CategoryComicBean bean, int tag) {
                // The page field is read when the response arrives, not when the request was
                // built, so it decides between replacing the items and scrolling to the top, or
                // appending after the existing ones.
                if (page == 1) {
                    adapter.setData(bean.categoryComicItems);
                    categoryRecyclerView.scrollToPosition(0);
                } else {
                    adapter.addData(bean.categoryComicItems);
                }
                // Only tag 2 responses change the load-more state or advance the page. Other
                // tags leave both as they are.
                if (tag == 2) {
                    // A full page of 36 items means more pages may follow
                    if (bean.categoryComicItems.size() == 36) {
                        // Example: page 1 returns 36 items, so load-more stays enabled and page
                        // becomes 2; if page 2 then returns 20 items, load-more stops and page
                        // stays 2.
                        categoryRecyclerView.setHasMore(true);
                        page++;
                    } else {
                        categoryRecyclerView.setHasMore(false);
                    }
                }
            }

            @Override public void onCompleted() {

            }

            @Override public void onFailure(int code, String message) {

            }
        });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Along with super clearing subscriptions and unbinding views, this makes a recreated view
        // start from page 1; initData also resets it.
        page = 1;
    }
}
