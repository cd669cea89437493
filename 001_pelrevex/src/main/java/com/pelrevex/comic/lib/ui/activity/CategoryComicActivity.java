/*
 * Shows the comics of one category in a three-column grid and loads them page by page. start puts
 * a title and a category name into the intent, and readIntent reads them back; the category is
 * passed through CategoryConfig.valueOfName first. initData requests the first page, and the
 * list's load-more listener requests each later one. A shared page counter decides whether a
 * response replaces or extends the adapter's data. It only advances when a response tagged 2 holds
 * a full page of 36 items.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.config.CategoryConfig;
import com.pelrevex.comic.lib.ui.activity.base.TitleBarActivity;
import com.pelrevex.comic.lib.ui.adapter.CategoryComicAdapter;
import com.pelrevex.comic.lib.usecase.bean.CategoryComicBean;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;
import com.pelrevex.comic.lib.usecase.fetch.CategoryComicRequest;
import com.pelrevex.comic.lib.utils.ScreenUtils;
import com.pelrevex.comic.lib.utils.ToastUtils;
import com.pelrevex.comic.lib.widget.GridSpacingItemDecoration2;
import com.pelrevex.comic.lib.widget.loadmore.LoadMoreRecyclerView;

public class CategoryComicActivity extends TitleBarActivity {

    /**
     * Filled by CategoryComicActivity_ViewBinding; it is null before binding has run and again
     * after unbind.
     */
    @BindView(ComicResources.id.activity_comic_categorgy_list)
    LoadMoreRecyclerView mRecyclerView;

    private CategoryComicAdapter adapter;

    private String categoryTitle = "";
    private String category = "";

    /**
     * Next page to request, starting at 1; loadComics sends it and its success callback increments
     * it.
     */
    private int page = 1;

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        if (intent != null) {
            categoryTitle = intent.getStringExtra("comic_category_title");
            // Requests use whatever CategoryConfig.valueOfName returns for the extra, not the raw
            // extra itself.
            category = CategoryConfig.valueOfName(intent.getStringExtra("comic_category"));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ComicResources.layout.comic_activity_comic_list);
    }

    @Override
    protected void setupTitle() {
        super.setupTitle();

        setTitleText(categoryTitle);
    }

    @Override
    protected void initViews() {
        adapter = new CategoryComicAdapter(this);
        // The field must be assigned before setupRecyclerView, because its span lookup reads
        // this.adapter rather than its parameter.
        setupRecyclerView(mRecyclerView, adapter);

        // Each trigger requests the current page, which the previous full response has already
        // advanced.
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComics(category);
            }
        });
    }

    private void setupRecyclerView(RecyclerView recyclerView, CategoryComicAdapter adapter) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // With three columns, every item spans one column, while an empty adapter or the position
        // equal to the item count spans all three. Example: with 36 items, positions 0–35 take one
        // column each and position 36 takes the full row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The empty state and the load-more footer take the whole row.
                if (CategoryComicActivity.this.adapter.getItemCount() != 0
                        && position != CategoryComicActivity.this.adapter.getItemCount()) {
                    return 1;
                }
                return 3;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // 10 dp spacing for 3 columns, matching the span count of the grid above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(this, ScreenUtils.dpToPx(10F), 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadComics(category);
    }

    private void loadComics(String category) {
        CategoryComicRequest request = new CategoryComicRequest(category, page);
        // Only page 1 is flagged as the first page.
        request.setFirstPage(page == 1);
        execute(request, new ChapterInfoSubscriber<CategoryComicBean>() {
            @Override
            protected void onSuccess(CategoryComicBean categoryComicBean, int fromTag) {
                // Page 1 replaces the adapter's list, and any later page appends to it.
                if (page == 1) {
                    adapter.setData(categoryComicBean.categoryComicItems);
                } else {
                    adapter.addData(categoryComicBean.categoryComicItems);
                }

                // Paging state changes only for responses tagged 2; with any other tag, page and
                // has-more stay as they were. Example: 36 items tagged 2 move page from 1 to 2 and
                // keep load-more on, while 20 items turn load-more off.
                if (fromTag == 2) {
                    if (categoryComicBean.categoryComicItems.size() == 36) {
                        mRecyclerView.setHasMore(true);
                        page ++;
                    } else {
                        mRecyclerView.setHasMore(false);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Failures only show the message and leave page unchanged, so a later load asks
                // for the same page again.
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Builds the intent with the two extras that readIntent reads back under the same keys.
     */
    public static void start(Context context, String categoryTitle, String category) {
        Intent intent = new Intent(context, CategoryComicActivity.class);
        intent.putExtra("comic_category_title", categoryTitle);
        intent.putExtra("comic_category", category);
        context.startActivity(intent);
    }
}
