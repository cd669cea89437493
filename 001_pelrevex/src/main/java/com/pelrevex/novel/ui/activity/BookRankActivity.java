/*
 * Ranking index split into boys' and girls' lists. One request loads both lists into category.
 * After that, the tab strip only swaps which list the adapter shows, through showRanks. Tapping a
 * row opens BookRankItemActivity with that ranking's title and id.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelrevex.novel.R;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.RankCategory;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The rankings, for boys (tab 0) and girls (tab 1); a tap opens one ranking's books.
 */
public class BookRankActivity extends TitleBarActivity {

    /**
     * 0 selects the male list and any other value the female list; it starts from the intent and
     * then follows tab selection.
     */
    private int tab;
    /**
     * Stays null until the request returns, and showRanks does nothing while it is null.
     */
    private RankCategory category;
    /**
     * Always one of category's two lists, or null before data arrives; the adapter reads this
     * field directly.
     */
    private List<RankCategory.RankBean> ranks;
    private RecyclerView.Adapter adapter;

    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context context, int tab) {
        context.startActivity(new Intent(context, BookRankActivity.class).putExtra("tab", tab));
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Defaults to 0, the boys' tab, when the caller used the one-argument start.
        tab = intent.getIntExtra("tab", 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_rank);
    }

    @Override
    protected void initTitleBar() {
        setTitleText("排行榜");
    }

    @Override
    protected void initView() {
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.detail_rank_tab);
        tabLayout.setTabData(Arrays.asList("男生", "女生"));
        // Set before the listener is attached, so the initial tab does not trigger onTabSelect.
        tabLayout.setCurrentTab(tab);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Updating tab first lets showRanks pick the right list; tapping the current tab
                // again does nothing.
                tab = position;
                showRanks();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around
                // the inflated row.
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_toc, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Captured as final for the click listener. The listener is set again on every
                // bind, so a recycled row always opens the ranking it currently shows.
                final RankCategory.RankBean rank = ranks.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tvTocItem)).setText(rank.title);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookRankItemActivity.start(context, rank.title, rank._id);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Reports zero rows until ranks is set, so the list draws empty rather than
                // failing before data arrives.
                return ranks == null ? 0 : ranks.size();
            }
        };
        ((RecyclerView) findViewById(R.id.detail_list)).setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        showLoading();
        // A single request covers both genders, so switching tabs later needs no further network
        // call.
        BookApi.getInstance().getRankCategories().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RankCategory>() {
                    @Override
                    public void onNext(RankCategory data) {
                        category = data;
                        showRanks();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }
                });
    }

    /**
     * Called both when data arrives and when the tab changes, so either order works. For example,
     * picking tab 1 before the response is a no-op, and the later onNext then shows the female
     * list.
     */
    private void showRanks() {
        if (category != null) {
            ranks = tab == 0 ? category.male : category.female;
            adapter.notifyDataSetChanged();
        }
    }
}
