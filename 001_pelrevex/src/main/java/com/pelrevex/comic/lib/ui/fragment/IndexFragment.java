/*
 * Builds the home screen: an auto-playing banner, three comic grids fed by the response's japan,
 * china and recent lists, and three shortcut rows that open the recent list, the category tab or
 * the rank list. initView gives each grid its own ComicAdapter and a three-column layout. initData
 * then starts one IndexInfoUseCase request through the base fragment's subscribeUseCase. On
 * success the response's banner list is replaced with AdManager's banners, and bindData fills the
 * banner and the grids. On failure only a toast with the error message appears.
 */
package com.pelrevex.comic.lib.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrevex.comic.lib.AdManager;
import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.config.CategoryConfig;
import com.pelrevex.comic.lib.ui.activity.ComicDetailActivity;
import com.pelrevex.comic.lib.ui.activity.MainActivity;
import com.pelrevex.comic.lib.ui.activity.RankComicActivity;
import com.pelrevex.comic.lib.ui.activity.RecentComicActivity;
import com.pelrevex.comic.lib.ui.adapter.ComicAdapter;
import com.pelrevex.comic.lib.ui.fragment.base.BaseFragment;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.bean.IndexInfoResponse;
import com.pelrevex.comic.lib.usecase.fetch.IndexInfoUseCase;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;
import com.pelrevex.comic.lib.utils.CollectionUtils;
import com.pelrevex.comic.lib.utils.ScreenUtils;
import com.pelrevex.comic.lib.utils.ToastUtils;
import com.pelrevex.comic.lib.widget.GridSpacingItemDecoration;
import com.pelrevex.comic.lib.widget.bannerloader.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment {

    @BindView(ComicResources.id.banner_view_page)
    public Banner mBanner;
    @BindView(ComicResources.id.fragment_comic_recommend_japan_recyclerview)
    public RecyclerView mJapanRecyclerView;
    @BindView(ComicResources.id.fragment_comic_recommend_china_recyclerview)
    public RecyclerView mChinaRecyclerView;
    @BindView(ComicResources.id.fragment_comic_recommend_recent_recyclerview)
    public RecyclerView mRecentRecyclerView;

    @BindView(ComicResources.id.fragment_comic_recommend_recent_item)
    LinearLayout mRecentItem;
    @BindView(ComicResources.id.fragment_comic_recommend_category_item)
    LinearLayout mCategoryItem;
    @BindView(ComicResources.id.fragment_comic_recommend_rank_item)
    LinearLayout mRankItem;
    /**
     * Each adapter is created once in initView and reused. bindData writes into these adapters, so
     * a response handled before initView has run would find them null.
     */
    private ComicAdapter japanAdapter;
    private ComicAdapter chinaAdapter;
    private ComicAdapter recentAdapter;

    public static IndexFragment newInstance() {
        return new IndexFragment();
    }

    @Override
    protected int getLayoutId() {
        return ComicResources.layout.comic_fragment_comic_recommend;
    }

    @Override
    protected void initView(View view) {
        recentAdapter = new ComicAdapter(getActivity());
        setupRecyclerView(mRecentRecyclerView, recentAdapter);
        japanAdapter = new ComicAdapter(getActivity());
        setupRecyclerView(mJapanRecyclerView, japanAdapter);
        chinaAdapter = new ComicAdapter(getActivity());
        setupRecyclerView(mChinaRecyclerView, chinaAdapter);
    }

    private void setupRecyclerView(RecyclerView recyclerView, ComicAdapter adapter) {
        // With three columns, the span lookup lets adapter position 0 fill a whole row while every
        // other position takes one column. With seven items, position 0 is row one, positions 1 to
        // 3 are row two, and 4 to 6 are row three.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The spacing is 8dp converted to pixels for a three-column grid. Each call adds another
        // decoration, so calling setupRecyclerView twice on the same list would stack the spacing.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(getActivity(), ScreenUtils.dpToPx(8.0F), 3));
        recyclerView.setAdapter(adapter);
    }

    @OnClick(ComicResources.id.fragment_comic_recommend_recent_item)
    public void clickRecent() {
        RecentComicActivity.start(getActivity());
    }

    /**
     * Switches tabs in the hosting activity rather than starting a new one. The fragment must
     * therefore be hosted by MainActivity, and any other host makes this cast throw
     * ClassCastException.
     */
    @OnClick(ComicResources.id.fragment_comic_recommend_category_item)
    public void clickCategory() {
        ((MainActivity) getActivity()).showCategoryTab();
    }

    @OnClick(ComicResources.id.fragment_comic_recommend_rank_item)
    public void clickRank() {
        RankComicActivity.start(getActivity());
    }

    @Override
    protected void initData() {
        requestIndexInfo();
    }

    private void requestIndexInfo() {
        subscribeUseCase(new IndexInfoUseCase(), new ChapterInfoSubscriber<IndexInfoResponse>() {
            @Override
            protected void onSuccess(IndexInfoResponse response, int tag) {
                // Whatever banners the index response carried are discarded, so the banner shows
                // AdManager's list instead.
                response.bannerBeans = AdManager.getBannerBeans();
                bindData(response);
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Nothing is retried or hidden on failure; the toast is the only effect.
                ToastUtils.show(errorMessage);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void bindData(IndexInfoResponse response) {
        final List<ComicItemBean> banners = response.bannerBeans;
        // The images and titles are built in the same order as banners. That lets the banner's
        // click position index straight back into banners.
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (ComicItemBean banner : banners) {
            images.add(banner.imageUrl);
            titles.add(banner.title);
        }
        mBanner.setBannerStyle(5);
        mBanner.setBannerTitles(titles);
        mBanner.setImages(images).setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The position picks the clicked item from banners, and its title and
                        // linkUrl open the detail screen.
                        ComicItemBean itemBean = banners.get(position);
                        ComicDetailActivity.start(getActivity(), itemBean.title, itemBean.linkUrl);
                    }
                })
                .setDelayTime(3000).start();

        // Each grid gets a fixed title and a subtitle. The first two subtitles come from
        // CategoryConfig names, while the recent grid uses a literal.
        fillSection(mJapanRecyclerView, japanAdapter, "日漫精选", CategoryConfig.RIBEN.name, response.japanBeans);
        fillSection(mChinaRecyclerView, chinaAdapter, "经典国漫", CategoryConfig.ZHONGGUO.name, response.chinaBeans);
        fillSection(mRecentRecyclerView, recentAdapter, "最近更新", "更新", response.recentBeans);
    }

    private void fillSection(RecyclerView recyclerView, ComicAdapter adapter, String title, String subTitle, List<ComicItemBean> comicItemBeans) {
        // A list that CollectionUtils.isEmpty rejects hides the whole grid and leaves its adapter
        // untouched. Because visibility is set explicitly in both directions, a later non-empty
        // list shows the grid again.
        if (CollectionUtils.isEmpty(comicItemBeans)) {
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.setData(title, subTitle, comicItemBeans);
    }
}
