/*
 * Shows one comic's chapters: a collapsing header with the cover image above a paged list whose
 * row 0 is a header and whose later rows are chapters. The title and id arrive as intent extras
 * written by start(), are read in parseIntent, and feed the toolbar in initView and every request
 * in loadChapters. loadData resets page to 0, and each load-more scroll calls loadChapters again.
 * Each call's result either replaces or extends the adapter's list. The shared page field links
 * successive requests and is advanced only inside onSuccess.
 */
package com.pelrevex.novel.ui.activity.manhua;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.manhua.ManhuaDetailResponse;
import com.pelrevex.novel.ui.activity.base.BaseActivity;
import com.pelrevex.novel.ui.activity.h5.ManhuaH5Activity;
import com.pelrevex.novel.usecase.impl.manhua.ManhuaDetailRequest;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ManhuaDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView headBackgroundImage;
    private CustomRecyclerView recyclerView;
    private ManhuaDetailAdapter adapter;

    private String title;
    private String mangaId;

    /**
     * Zero-based page number for the next request; set to 0 in loadData and advanced in onSuccess.
     */
    private int page;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent != null) {
            title = intent.getStringExtra("title");
            mangaId = intent.getStringExtra("id");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manhua_detail);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // 沉浸式状态栏
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        //获取控件
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headBackgroundImage = (ImageView) findViewById(R.id.head_background_image);
        // Both scrims use colorPrimary, so when the header collapses, the toolbar and status bar
        // area are covered in the theme color over the cover image.
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setContentScrimColor(
                getResColor(R.color.colorPrimary));
        collapsingToolbarLayout.setStatusBarScrimColor(
                getResColor(R.color.colorPrimary));
        //初始化 recyclerview
        recyclerView = (CustomRecyclerView) findViewById(R.id.activity_manhua_detail_recyclerview);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color))
                .build());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ManhuaDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        // Each load-more calls loadChapters with whatever page currently holds, so the page
        // requested depends on how the previous onSuccess moved page.
        recyclerView.setLoadMoreListener(new CustomRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadChapters();
            }
        });
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void loadData() {
        // Restarting at page 0 makes the next result replace the adapter's list and lets that
        // request use the cache.
        page = 0;
        loadChapters();
    }

    private void loadChapters() {
        ManhuaDetailRequest request = new ManhuaDetailRequest(mangaId, page);
        // Only the first page may be served from cache; every later page sets caching off.
        request.setUseCache(page == 0);
        execute(request, new ResultSubscriber<ManhuaDetailResponse>() {
            @Override
            protected void onSuccess(ManhuaDetailResponse data, int source) {
                ManhuaDetailResponse.ReturnBean returnBean = data.Return;
                //返回数据
                if (returnBean != null) {
                    //显示图片
                    ManhuaDetailResponse.ReturnBean.ParentItemBean parentItem = returnBean.ParentItem;
                    Glide.with(context)
                            .load(parentItem.FrontCover)
                            .apply(RequestOptions.placeholderOf(R.drawable.novel_default_img))
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    // The loaded cover becomes the header background, and it is
                                    // set again on every successful page, load-more pages
                                    // included.
                                    headBackgroundImage.setBackgroundDrawable(resource);
                                }
                            });
                    //显示列表
                    int pageSize = returnBean.PageSize;
                    List<ManhuaDetailResponse.ReturnBean.ListBean> list = returnBean.List;

                    // Page 0 results replace the list and later pages are appended. Example: if
                    // page 0 came back with a source other than 2, page stays 0. The next
                    // load-more then goes out as page 0 again and replaces the list instead of
                    // appending to it.
                    if (adapter != null) {
                        if (page == 0) {
                            adapter.setItems(list);
                        } else {
                            adapter.appendItems(list);
                        }
                    }
                    // With PageSize 20, a page of 12 chapters turns load-more off, while a full
                    // page of 20 keeps it on.
                    if (list.size() < pageSize) {
                        //没有更多了
                        recyclerView.setLoadMoreEnabled(false);
                    } else {
                        // page only advances when onSuccess reports source 2. Otherwise the next
                        // load-more asks for the same page again.
                        if (source == 2) {
                            page++;
                        }
                        recyclerView.setLoadMoreEnabled(true);
                    }

                }
            }

            @Override
            public void onCompleted() {

            }

            // Empty handler: a failed request leaves the list, page and load-more state as they
            // were.
            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Does nothing when activity is null. From Lollipop on, imageView is passed as the shared
     * element under the novel_image_transition name so the cover animates into the detail screen;
     * older versions start the activity without options.
     */
    public static void start(Activity activity, String title, String id, ImageView imageView) {
        if (activity != null) {
            Intent intent = new Intent(activity, ManhuaDetailActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity,
                        imageView,
                        activity.getResources().getString(R.string.novel_image_transition));
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            } else {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Puts one header row in front of the chapters: the row count is the chapter count plus 1, or
     * 0 while no list is set, and chapter rows are offset by one.
     */
    class ManhuaDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ManhuaDetailResponse.ReturnBean.ListBean> items;
        private Context context;

        public ManhuaDetailAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list itself, so later appendItems calls add into that same list.
         */
        public void setItems(List<ManhuaDetailResponse.ReturnBean.ListBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void appendItems(List<ManhuaDetailResponse.ReturnBean.ListBean> items) {
            // Creates a list only when appendItems runs before any setItems.
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header, type 0; every other position is a chapter, type 1.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_manhua_detail_head,
                        parent,
                        false);
                viewHolder = new ManhuaDetailHeadHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_manhua_detail,
                        parent,
                        false);
                viewHolder = new ManhuaDetailItemHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header holder has nothing to bind. The chapter at position p is items.get(p -
            // 1); for example, row 3 shows the entry at index 2.
            if (holder instanceof ManhuaDetailItemHolder) {
                ManhuaDetailItemHolder itemHolder = (ManhuaDetailItemHolder) holder;
                final ManhuaDetailResponse.ReturnBean.ListBean listBean = items.get(position - 1);
                //显示图片
                Glide.with(context)
                        .load(listBean.FrontCover)
                        .apply(RequestOptions.placeholderOf(R.drawable.novel_default_img))
                        .into(itemHolder.cover);
                // The label is built from Sort and is also passed as the page title when the
                // chapter is opened.
                final String chapterTitle = "第" + listBean.Sort + "话";
                itemHolder.chapterNo.setText(chapterTitle);
                itemHolder.title.setText(listBean.Title);
                itemHolder.date.setText(listBean.RefreshTimeStr);
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inserts the chapter Id into a fixed reader address and opens it in
                        // ManhuaH5Activity under the chapter label.
                        String url = String.format("http://www.ishuhui.net/ComicBooks/ReadComicBooksToIso/%s",
                                listBean.Id);
                        ManhuaH5Activity.start(context, chapterTitle, url);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // For example, 3 chapters give 4 rows: the header at 0 and the chapters at 1 to 3.
            return items == null ? 0 : items.size() + 1;
        }

        class ManhuaDetailHeadHolder extends RecyclerView.ViewHolder {
            public ManhuaDetailHeadHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Looks up its four views once per holder, so binding only sets their content.
         */
        class ManhuaDetailItemHolder extends RecyclerView.ViewHolder {
            private ImageView cover;
            private TextView chapterNo;
            private TextView title;
            private TextView date;

            public ManhuaDetailItemHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.item_manhua_detail_image);
                chapterNo = (TextView) itemView.findViewById(R.id.item_manhua_detail_chapterNo);
                title = (TextView) itemView.findViewById(R.id.item_manhua_detail_title);
                date = (TextView) itemView.findViewById(R.id.item_manhua_detail_date);
            }
        }
    }
}
