/*
 * Shows one ranking's book list, identified by the rank id passed to newInstance and read back in
 * initData. The first load, refresh and the list's load-more callback all go through
 * requestRanking. It runs a RankingUseCase for that id and passes the ranking's books to the
 * adapter.
 */
package com.pelrevex.novel.ui.fragment.discover;

import android.os.Bundle;
import android.view.View;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.ui.adapter.BookListAdapter;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.usecase.impl.RankingUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class DiscoverRankListFragment extends BaseFragment {
    private String rankId;

    private BookListAdapter adapter;
    private CustomRecyclerView recyclerView;

    /**
     * Stores the rank id in the arguments bundle so it survives fragment recreation; initData
     * reads it back under the same "rankId" key.
     */
    public static DiscoverRankListFragment newInstance(String rankId) {
        DiscoverRankListFragment discoverRankListFragment = new DiscoverRankListFragment();
        Bundle args = new Bundle();
        args.putString("rankId", rankId);
        discoverRankListFragment.setArguments(args);
        return discoverRankListFragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getArguments() returns null if the fragment was not built through newInstance; rankId
        // must be set here before loadData or refresh starts a request.
        rankId = getArguments().getString("rankId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover_rank_list;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (CustomRecyclerView) view.findViewById(R.id.fragment_discover_rank_listview);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getColor(R.color.novel_theme_line_color)).build());
        adapter = new BookListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Load-more reruns the same full request rather than asking for a next page, so the
        // adapter receives the whole ranking again.
        recyclerView.setLoadMoreListener(new CustomRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestRanking();
            }
        });
    }

    @Override
    protected void loadData() {
        requestRanking();
    }

    public void refresh() {
        requestRanking();
    }

    private void requestRanking() {
        // A new use case is built for each request, so the cache check below is made afresh every
        // time.
        RankingUseCase rankingUseCase = new RankingUseCase(rankId);
        // Only show the loading view when nothing is cached yet
        if (rankingUseCase.getCachedData() == null) {
            showLoading();
        }
        execute(rankingUseCase, new ResultSubscriber<Ranking>() {
            @Override
            protected void onSuccess(Ranking ranking, int source) {
                adapter.setBooks(ranking.ranking.books);
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
                // hideLoading runs from onCompleted even when showLoading was skipped because
                // cached data existed.
                hideLoading();
            }
        });
    }
}
