/*
 * Pages through the book lists of one topic tab. loadData resets the offset and loads the first
 * page, and the load-more listener loads each page after it. loadPage builds a request from the
 * tab's row in TABS, the tag and the offset. The first page replaces the adapter's data, and later
 * pages append. Only a network result advances the offset and sets load-more, so a cached first
 * page never moves the paging.
 */
package com.pelrevex.novel.ui.fragment.booklist;

import android.os.Bundle;
import android.view.View;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.TopicBookList;
import com.pelrevex.novel.ui.adapter.TopicBookListAdapter;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.usecase.impl.TopicBookListUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;

/**
 * Book lists of one topic tab (duration and sort by the tab, in R.array.topic_tabs order),
 * filtered by a tag ("" for all), ten a page.
 */
public class TopicBookListFragment extends BaseFragment {

    /** duration and sort of each tab: 本周最热, 最新发布, 最多收藏. */
    private static final String[][] TABS = {{"last-seven-days", "collectorCount"}, {"all", "created"}, {"all", "collectorCount"}};
    /**
     * Page size; a page shorter than this means the end, which turns load-more off.
     */
    private static final int PAGE = 10;
    private String tag;
    /**
     * Row index into TABS, so it must be 0, 1 or 2, or loadPage throws.
     */
    private int tab;
    /**
     * Offset of the next page, moved only by network results.
     */
    private int start;
    private CustomRecyclerView recyclerView;
    private TopicBookListAdapter adapter;

    public static TopicBookListFragment newInstance(String tag, int tabIndex) {
        TopicBookListFragment fragment = new TopicBookListFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putInt("tab", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Needs the arguments set by newInstance; created any other way, getArguments is null and
        // this throws.
        tag = getArguments().getString("tag");
        tab = getArguments().getInt("tab");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_paged_list;
    }

    @Override
    protected void initViews(View root) {
        recyclerView = findView(R.id.detail_paged_list);
        adapter = new TopicBookListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(new CustomRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
    }

    /** Shows the lists of another tag from the first page; the same tag keeps what is shown. */
    public void loadByTag(String tag) {
        // tag must not be null. Passing the current tag again does nothing, and a new tag restarts
        // from offset 0.
        if (!tag.equals(this.tag)) {
            this.tag = tag;
            loadData();
        }
    }

    @Override
    protected void loadData() {
        start = 0;
        loadPage();
    }

    private void loadPage() {
        TopicBookListUseCase request = new TopicBookListUseCase(TABS[tab][0], TABS[tab][1], start, PAGE, tag, "");
        // Only the first page shows a cached copy first; the network copy then replaces it.
        request.setUseCache(start == 0);
        execute(request, new ResultSubscriber<TopicBookList>() {
            @Override
            protected void onSuccess(TopicBookList data, int source) {
                // start is read when the result arrives. With the cache on, the cached first page
                // and then the network one both replace the list, and nothing is doubled.
                if (start == 0) {
                    adapter.setBooks(data.bookLists);
                } else {
                    adapter.addBooks(data.bookLists);
                }
                if (source == 2) {
                    // Ten lists back from the network keep load-more on and move start from 0 to
                    // 10. Seven lists turn it off and move start to 7.
                    recyclerView.setLoadMoreEnabled(data.bookLists.size() == PAGE);
                    start += data.bookLists.size();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // An error only shows a toast. start is left as it was, so the next load-more asks
                // for the same offset again.
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
