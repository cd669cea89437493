/*
 * Builds the discover tab: a toolbar with a search action, a fixed two-column grid of twelve
 * recommended links, and five rankings fetched in parallel. loadData and pull-to-refresh both call
 * loadRankSections, which zips five RankingUseCase observables and turns each result into a
 * RankSection via buildSection. It then hands the list to bindSections on the main thread.
 * bindSections fills the header views with the first section and gives the rest to RankAdapter.
 * Tapping a section opens DiscoverRankBookActivity, and tapping a header cover opens that book's
 * detail screen.
 */
package com.pelrevex.novel.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.config.DiscoverItem;
import com.pelrevex.novel.ui.activity.BookDetailActivity;
import com.pelrevex.novel.ui.activity.DiscoverRankBookActivity;
import com.pelrevex.novel.ui.activity.SearchActivity;
import com.pelrevex.novel.ui.activity.h5.H5Activity;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.usecase.executor.ThreadExecutor;
import com.pelrevex.novel.usecase.impl.RankingUseCase;
import com.pelrevex.novel.usecase.callback.AutoCompleteCallback;
import com.pelrevex.novel.utils.CollectionUtils;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.NetworkUtils;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.roundview.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

public class DiscoverFragment extends BaseFragment {

    /**
     * Pull-to-refresh container; both the offline branch and onCompleted in loadRankSections call
     * finishRefresh so the indicator stops.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recommendRecyclerView;
    private Toolbar toolbar;

    private RecyclerView rankRecyclerView;
    private RankAdapter rankAdapter;

    /**
     * Header views for the first bound section; headLayout keeps its layout-defined visibility
     * until bindSections makes it visible.
     */
    private LinearLayout headLayout;
    private TextView titleView;
    private ImageView imageFirst;
    private ImageView imageSecond;
    private ImageView imageThird;


    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_discover;
    }

    @Override
    protected void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setHasOptionsMenu(true);
        // The menu is inflated straight into this fragment's own toolbar, and its clicks are
        // routed to handleMenuItem.
        toolbar.inflateMenu(R.menu.menu_choiceness);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return handleMenuItem(item);
            }
        });
        view.findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);

        toolbar.setNavigationIcon(null);
        toolbar.setTitle("发现");
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_main_discover_swipe);

        // A pull reloads only the rank sections; the recommend grid is fixed and built once in
        // initViews.
        refreshLayout.setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadRankSections();
            }
        });

        headLayout = (LinearLayout) findView(R.id.fragment_main_discover_head_layout);
        titleView = (TextView) findView(R.id.fragment_main_discover_title);
        imageFirst = (ImageView) findView(R.id.fragment_main_discover_image1);
        imageSecond = (ImageView) findView(R.id.fragment_main_discover_image2);
        imageThird = (ImageView) findView(R.id.fragment_main_discover_image3);

        rankRecyclerView = (RecyclerView) findView(R.id.fragment_main_discover_rank_listview);
        rankRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rankAdapter = new RankAdapter(getActivity());
        rankRecyclerView.setAdapter(rankAdapter);
        rankRecyclerView.setNestedScrollingEnabled(false);

        recommendRecyclerView = (RecyclerView) findView(R.id.fragment_main_discover_recommend_listview);
        recommendRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recommendRecyclerView.setVisibility(View.VISIBLE);
        List<RecommendItem> recommendItemList = buildRecommendItems();
        RecommendAdapter recommendAdapter = new RecommendAdapter(getActivity(), recommendItemList);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendRecyclerView.setNestedScrollingEnabled(false);
    }

    @NonNull
    private List<RecommendItem> buildRecommendItems() {
        List<RecommendItem> recommendItemList = new ArrayList<>();
        List<RecommendItem> list1 = new ArrayList<>();
        list1.add(new RecommendItem(DiscoverItem.QIDIAN.title,DiscoverItem.QIDIAN.resId,DiscoverItem.QIDIAN.link,0));
        list1.add(new RecommendItem(DiscoverItem.ZONGHENG.title,DiscoverItem.ZONGHENG.resId,DiscoverItem.ZONGHENG.link,0));
        list1.add(new RecommendItem(DiscoverItem.SHUQI.title,DiscoverItem.SHUQI.resId,DiscoverItem.SHUQI.link,0));
        list1.add(new RecommendItem(DiscoverItem.ZHULANG.title,DiscoverItem.ZHULANG.resId,DiscoverItem.ZHULANG.link,0));

        List<RecommendItem> list2 = new ArrayList<>();
        list2.add(new RecommendItem(DiscoverItem.HONGXIU.title,DiscoverItem.HONGXIU.resId,DiscoverItem.HONGXIU.link,1));
        list2.add(new RecommendItem(DiscoverItem.XIAOXIANG.title,DiscoverItem.XIAOXIANG.resId,DiscoverItem.XIAOXIANG.link,1));
        list2.add(new RecommendItem(DiscoverItem.YANQING.title,DiscoverItem.YANQING.resId,DiscoverItem.YANQING.link,1));
        list2.add(new RecommendItem(DiscoverItem.JINJIANG.title,DiscoverItem.JINJIANG.resId,DiscoverItem.JINJIANG.link,1));


        List<RecommendItem> list3 = new ArrayList<>();
        list3.add(new RecommendItem(DiscoverItem.FEILU.title,DiscoverItem.FEILU.resId,DiscoverItem.FEILU.link,2));
        list3.add(new RecommendItem(DiscoverItem.TENGXUN.title,DiscoverItem.TENGXUN.resId,DiscoverItem.TENGXUN.link,2));
        list3.add(new RecommendItem(DiscoverItem.THREEG.title,DiscoverItem.THREEG.resId,DiscoverItem.THREEG.link,2));
        list3.add(new RecommendItem(DiscoverItem.YISOU.title,DiscoverItem.YISOU.resId,DiscoverItem.YISOU.link,2));


        recommendItemList.addAll(list1);
        recommendItemList.addAll(list2);
        recommendItemList.addAll(list3);
        return recommendItemList;
    }

    /**
     * Only the search action is handled, yet every item returns true, so each click is reported as
     * consumed.
     */
    private boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }

        return true;
    }

    @Override
    protected void loadData() {
        // Only the first load shows the loading view; a pull-to-refresh relies on the refresh
        // indicator instead.
        showLoading();
        loadRankSections();
    }

    /**
     * Zips five ranking requests, each subscribed on the ThreadExecutor pool through fetchRanking;
     * zip emits once, after every source has emitted, so nothing is bound until all five have
     * arrived.
     */
    private void loadRankSections() {
        // When offline, this shows a toast, hides the loading view and stops the refresh indicator
        // without making any request.
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtils.show("网络已断开，请打开网络");
            hideLoading();
            refreshLayout.finishRefresh();
            return;
        }
        // The position passed to buildSection (0 to 4) sets both a section's title and its type,
        // so the order of these five fetchRanking calls must match the title order in
        // buildSection.
        addSubscription(Observable.zip(fetchRanking("54d42d92321052167dfb75e3"),
                fetchRanking("54d42e72d9de23382e6877fb"),
                fetchRanking("564eb878efe5b8e745508fde"),
                fetchRanking("5a6844f8fc84c2b8efaa8bc5"),
                fetchRanking("5a6844aafc84c2b8efaa6b6e"), new Func5() {
                    @Override
                    public Object call(Object obj1, Object obj2, Object obj3, Object obj4, Object obj5) {
                        // A result that buildSection rejects is dropped, so the list can hold
                        // fewer than five sections and later ones move forward; e.g. if the first
                        // ranking has no books, the section built from obj2 (type 1) becomes the
                        // header.
                        List<RankSection> list = new ArrayList<RankSection>();
                        RankSection rankSection1 = buildSection(obj1, 0);
                        if (rankSection1 != null) {
                            list.add(rankSection1);
                        }
                        RankSection rankSection2 = buildSection(obj2, 1);
                        if (rankSection2 != null) {
                            list.add(rankSection2);
                        }
                        RankSection rankSection3 = buildSection(obj3, 2);
                        if (rankSection3 != null) {
                            list.add(rankSection3);
                        }
                        RankSection rankSection4 = buildSection(obj4, 3);
                        if (rankSection4 != null) {
                            list.add(rankSection4);
                        }
                        RankSection rankSection5 = buildSection(obj5, 4);
                        if (rankSection5 != null) {
                            list.add(rankSection5);
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AutoCompleteCallback() {
                    @Override
                    public void onNext(Object data) {
                        // The cast matches what the zip function returns, an ArrayList of
                        // RankSection.
                        bindSections((List<RankSection>) data);
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        ToastUtils.show(msg);
                    }

                    // An empty list, which results when every ranking was rejected, is never
                    // passed on, because the outer bindSections reads index 0 unconditionally.
                    public void bindSections(List<RankSection> data) {
                        if(!CollectionUtils.isEmpty(data)) {
                            DiscoverFragment.this.bindSections(data);
                        }
                    }
                }));
    }

    // The first section fills the header, the remaining ones go to the rank list
    private void bindSections(List<RankSection> data) {
        // data must be non-empty; the inner callback's isEmpty check ensures this before calling
        // here.
        final RankSection section = data.get(0);
        titleView.setText(section.title);
        final List<String> covers = section.covers;
        final int coverCount = CollectionUtils.size(covers);
        // Covers are loaded by count: with two covers only imageFirst and imageSecond get new
        // images, and imageThird keeps whatever it showed before.
        if (coverCount > 0) {
            ImageLoader2.load(getActivity(),covers.get(0), imageFirst);
            if(coverCount > 1) {
                ImageLoader2.load(getActivity(),covers.get(1), imageSecond);
                if(coverCount > 2) {
                    ImageLoader2.load(getActivity(),covers.get(2), imageThird);
                }
            }
        }

        headLayout.setVisibility(View.VISIBLE);

        // books and covers are filled in the same loop in buildSection, so they have equal sizes
        // of at most three and cover i belongs to book i.
        final List<Ranking.RankingBean.BooksBean> books = section.books;
        final int bookCount = CollectionUtils.size(books);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiscoverRankBookActivity.start(getActivity(), section.title, section.type);
            }
        });
        // Each cover's click checks bookCount against its index, so tapping a cover with no
        // matching book does nothing; startWithCover also receives the tapped ImageView.
        imageFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bookCount > 0) {
                    Ranking.RankingBean.BooksBean book = books.get(0);
                    BookDetailActivity.startWithCover(getActivity(),book._id,imageFirst);
                }
            }
        });
        imageSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bookCount > 1) {
                    Ranking.RankingBean.BooksBean book = books.get(1);
                    BookDetailActivity.startWithCover(getActivity(),book._id,imageSecond);
                }
            }
        });
        imageThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bookCount > 2) {
                    Ranking.RankingBean.BooksBean book = books.get(2);
                    BookDetailActivity.startWithCover(getActivity(),book._id,imageThird);
                }
            }
        });

        // Removing the header section changes the list that came from the zip, and the adapter
        // keeps this same list, so the rank grid shows the second section onward.
        data.remove(0);
        rankAdapter.setSections(data);
    }

    // Keeps at most the first three books of a ranking
    private RankSection buildSection(Object obj, int type) {
        // Returns null when obj is not a Ranking or lacks a ranking or books; otherwise the title
        // is chosen by type, and any value outside 0 to 4 keeps the type-0 title set as the
        // default.
        Ranking ranking = null;
        if (obj instanceof Ranking && (ranking = (Ranking) obj).ranking != null && ranking.ranking.books != null) {
            String title = "追书最热榜";
            switch (type) {
                case 0:
                    title = "追书最热榜";
                    break;
                case 1:
                    title = "追书潜力榜";
                    break;
                case 2:
                    title = "追书完结榜";
                    break;
                case 3:
                    title = "追书热搜榜";
                    break;
                case 4:
                    title = "追书好评榜";
                    break;
            }
            List<Ranking.RankingBean.BooksBean> books = new ArrayList<>();
            List<String> covers = new ArrayList<String>();
            for (Ranking.RankingBean.BooksBean book : ranking.ranking.books) {
                // The size check comes before adding, so the loop stops after the third book; a
                // ranking with two books yields two covers and two books.
                if (covers.size() >= 3) {
                    break;
                }
                // Each cover URL is a fixed host prefix with the book's cover path appended as is,
                // with no separator added between them.
                covers.add("http://statics.zhuishushenqi.com" + book.cover);
                books.add(book);
            }
            return new RankSection(title, covers, books, type);
        }
        return null;
    }

    /**
     * Two-column grid of the sections after the header; sections stays null until setSections is
     * called, and getItemCount reports 0 until then.
     */
    class RankAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<RankSection> sections;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((RankViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class RankViewHolder extends RecyclerView.ViewHolder {
            ImageView cover1;
            ImageView cover2;
            ImageView cover3;
            TextView titleView;
            RoundTextView tagView;

            public RankViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_discover_rank_title);
                cover1 = (ImageView) itemView.findViewById(R.id.item_main_discover_rank_image1);
                cover2 = (ImageView) itemView.findViewById(R.id.item_main_discover_rank_image2);
                cover3 = (ImageView) itemView.findViewById(R.id.item_main_discover_rank_image3);
                tagView = (RoundTextView) itemView.findViewById(R.id.item_main_discover_rank_text);

            }
        }

        public RankAdapter(Context context) {
            this.context = context;
        }

        public void setSections(List<RankSection> sections) {
            // Keeps the caller's list reference rather than a copy, then redraws every row.
            this.sections = sections;
            notifyDataSetChanged();
        }

        public RankViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_discover_recommend_rank_list, parent, false);
            return new RankViewHolder(itemView);
        }

        public void bindHolder(RankViewHolder holder, int position) {
            final RankSection section = sections.get(position);
            holder.titleView.setText(section.title);

            final List<String> covers = section.covers;
            int coverCount = CollectionUtils.size(covers);
            if (coverCount > 0) {
                ImageLoader2.load(context, covers.get(0), holder.cover1);
                if(coverCount > 1) {
                    ImageLoader2.load(context, covers.get(1), holder.cover2);
                    if(coverCount > 2) {
                        ImageLoader2.load(context, covers.get(2), holder.cover3);
                    }
                }
            }

        // Types 1 to 4 each get a tinted background; no case sets a colour for type 0 or other
        // values, which keep the layout's background.
        switch (section.type) {
            case 1:
                holder.itemView.setBackgroundColor(0x80E78F8F);
                break;
            case 2:
                holder.itemView.setBackgroundColor(0x80F6BC7E);
                break;
            case 3:
                holder.itemView.setBackgroundColor(0x8091CED5);
                break;
            case 4:
                holder.itemView.setBackgroundColor(0x8090C5F0);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the section's full ranking by title and type, the same call the header
                // click makes.
                DiscoverRankBookActivity.start(getActivity(), section.title, section.type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }
}

    /**
     * Adapter for the fixed recommend grid; its items are given at construction and never
     * replaced.
     */
    class RecommendAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<RecommendItem> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RecommendViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        class RecommendViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView title;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.item_discover_recommend_image);
                title = (TextView) itemView.findViewById(R.id.item_discover_recommend_title);
            }
        }

        public RecommendAdapter(Context context, List<RecommendItem> items) {
            this.context = context;
            this.items = items;
        }



        public RecommendViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_discover_recommend_list, parent, false);
            return new RecommendViewHolder(itemView);
        }

        public void bindItem(RecommendViewHolder holder, int position) {
            final RecommendItem item = items.get(position);
            holder.icon.setImageResource(item.iconRes);
            holder.title.setText(item.title);
            // Each group type 0, 1 or 2 selects one background tint, so the three groups of four
            // are visually separated.
            switch (item.type) {
                case 0:
                    holder.itemView.setBackgroundColor(0x8090C5F0);
                    break;
                case 1:
                    holder.itemView.setBackgroundColor(0x80E78F8F);
                    break;
                case 2:
                    holder.itemView.setBackgroundColor(0x80F6BC7E);
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each cell opens its item's link in H5Activity, titled with the item's title.
                    H5Activity.start(context, item.title, item.link, true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * One recommended link: its icon resource, title, link and the group type that sets its cell
     * colour.
     */
    static class RecommendItem {
        public int iconRes;
        public String title;
        public String link;
        public int type;

        public RecommendItem(String title, int iconRes, String link, int type) {
            this.title = title;
            this.iconRes = iconRes;
            this.link = link;
            this.type = type;
        }
    }

    /**
     * One ranking prepared for display: covers and books are parallel lists of at most three, and
     * type is the 0 to 4 position that chose the title and is passed to DiscoverRankBookActivity
     * on click.
     */
    class RankSection {
        public String title;
        public List<String> covers;
        public List<Ranking.RankingBean.BooksBean> books;
        public int type;

        public RankSection(String title, List<String> covers, List<Ranking.RankingBean.BooksBean> books, int type) {
            this.title = title;
            this.covers = covers;
            this.books = books;
            this.type = type;
        }
    }

    /**
     * Builds a cache-enabled RankingUseCase observable subscribed on the ThreadExecutor pool;
     * loadRankSections moves the zipped result to the main thread before binding.
     */
    public Observable fetchRanking(String rankId) {
        RankingUseCase rankingUseCase = new RankingUseCase(rankId);
        rankingUseCase.setUseCache(true);
        return rankingUseCase.buildObservable().subscribeOn(Schedulers.from(ThreadExecutor.EXECUTOR));

    }
}
