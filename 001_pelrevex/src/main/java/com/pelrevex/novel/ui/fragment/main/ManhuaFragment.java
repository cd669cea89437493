/*
 * Shows a list of recommended comics with pull-to-refresh and a footer row after the last item.
 * loadData sends one request built from a fixed set of id strings and hands the returned list to
 * the adapter, replacing what was shown. onCompleted then stops the refresh spinner. Both the
 * first load and each pull-to-refresh go through loadData. Tapping a row opens
 * ManhuaDetailActivity with the book's title and id, and passes its cover view for the
 * shared-element transition.
 */
package com.pelrevex.novel.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.manhua.ManhuaRecommend;
import com.pelrevex.novel.ui.activity.manhua.ManhuaDetailActivity;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.usecase.impl.manhua.ManhuaRecommendRequest;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class ManhuaFragment extends BaseFragment {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ManhuaAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    public static ManhuaFragment newInstance() {
        return new ManhuaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_manhua;
    }

    @Override
    protected void initViews(View root) {
        //toolbar
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        // Clears the navigation icon so the toolbar shows only its title.
        toolbar.setNavigationIcon(null);
        toolbar.setTitle("漫画");
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        //swipe
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.fragment_main_manhua_swipe);
        swipeRefresh.setColorSchemeColors(
                getRefreshColors());
        // A pull calls loadData again, which reloads the whole list and replaces it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        //初始化 recyclerview
        recyclerView = (RecyclerView) root.findViewById(R.id.fragment_main_manhua_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ManhuaAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // ArrayList.toString joins the entries as "[2, 12, 10, 38, 23, 34, 27, 8]", brackets and
        // comma-space separators included, and the request receives that single string.
        List<String> list = new ArrayList<>();
        list.add("2");
        list.add("12");
        list.add("10");
        list.add("38");
        list.add("23");
        list.add("34");
        list.add("27");
        list.add("8");
        ManhuaRecommendRequest request = new ManhuaRecommendRequest(list.toString());

        execute(request, new ResultSubscriber<ManhuaRecommend>() {
            @Override
            protected void onSuccess(ManhuaRecommend data, int source) {
                if (adapter != null) {
                    // Each success swaps in the new list, so a refresh replaces the rows rather
                    // than adding to them.
                    adapter.setItems(data.Return.List);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onCompleted() {
                // Runs after both the first load and a pull-to-refresh, so the spinner is stopped
                // for either.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * This adapter has no header: items sit at positions 0 to size - 1, and one footer row follows
     * them.
     */
    class ManhuaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<ManhuaRecommend.ReturnBean.ListBean> items;

        public ManhuaAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<ManhuaRecommend.ReturnBean.ListBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (items == null || items.size() == 0) {
                return 1;
            }
            // The row right after the last item (position == size) is the footer, type 1. With no
            // items, the one row is that footer.
            return position == items.size() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_manhua_bottom,
                        parent,
                        false);
                viewHolder = new ManhuaBottomHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_manhua,
                        parent,
                        false);
                viewHolder = new ManhuaItemHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only item rows are bound, and the footer layout is left as inflated. Item rows use
            // the position directly as the list index.
            if (holder instanceof ManhuaItemHolder) {
                final ManhuaItemHolder itemHolder = (ManhuaItemHolder) holder;
                final ManhuaRecommend.ReturnBean.ListBean listBean = items.get(position);
                final ManhuaRecommend.ReturnBean.ListBean.BookBean book = listBean.Book;
                //显示图片
                Glide.with(context)
                        .load(book.FrontCover)
                        .apply(RequestOptions.placeholderOf(R.drawable.novel_default_img))
                        .into(itemHolder.cover);
                itemHolder.name.setText(book.Title);
                itemHolder.desc.setText(book.Explain);
                itemHolder.newLabel.setText("第" + listBean.Sort + "话：" + listBean.Title);
                itemHolder.updateDate.setText("更新时间：" + listBean.RefreshTimeStr);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast holds because the adapter is built with getActivity(). The
                        // cover view becomes the shared element for the detail screen's
                        // transition.
                        ManhuaDetailActivity.start((Activity) context,
                                book.Title,
                                book.Id,
                                itemHolder.cover);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // For example, 5 items give 6 rows with the footer at position 5; while the list is
            // unset there are no rows, not even the footer.
            return items == null ? 0 : items.size() + 1;
        }

        class ManhuaItemHolder extends RecyclerView.ViewHolder {
            private ImageView cover;
            private TextView name;
            private TextView desc;
            private TextView newLabel;
            private TextView updateDate;

            /**
             * Looks up its five views once per holder, so binding only sets their content.
             */
            public ManhuaItemHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.item_manhua_image);
                name = (TextView) itemView.findViewById(R.id.item_manhua_name);
                desc = (TextView) itemView.findViewById(R.id.item_manhua_desc);
                newLabel = (TextView) itemView.findViewById(R.id.item_manhua_new);
                updateDate = (TextView) itemView.findViewById(R.id.item_manhua_new_date);
            }
        }

        class ManhuaBottomHolder extends RecyclerView.ViewHolder {
            public ManhuaBottomHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
