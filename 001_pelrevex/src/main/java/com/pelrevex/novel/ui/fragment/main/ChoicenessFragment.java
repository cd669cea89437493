/*
 * Builds the bookstore home screen: a toolbar with search, and a pull-to-refresh scroll view
 * holding a banner, five entry tiles, a comic grid and several book sections, each filled by its
 * own request. initViews looks up every view, attaches adapters and click listeners, and reads the
 * recommended category once. initData decides whether the floating random-book button appears, and
 * loadData, also run on every pull-to-refresh, starts the section requests. Their callbacks turn
 * response beans into BookItem rows for the inner BookAdapter, show or hide each section, and stop
 * the loading and refresh indicators. Taps on tiles, section headers and category buttons land in
 * onViewClick, which opens the matching activity with fixed ranking ids or category names.
 */
package com.pelrevex.novel.ui.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrevex.comic.lib.AdManager;
import com.pelrevex.comic.lib.ui.activity.MainActivity;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BooksByCat;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.TopicBookList;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.speech.RecommendCategoryPicker;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.adapter.ComicAdapter;
import com.pelrevex.novel.ui.adapter.TopicBookListAdapter;
import com.pelrevex.novel.ui.activity.BookDetailActivity;
import com.pelrevex.novel.ui.activity.BookRankActivity;
import com.pelrevex.novel.ui.activity.BookRankItemActivity;
import com.pelrevex.novel.ui.activity.CategoryListActivity;
import com.pelrevex.novel.ui.activity.ReadActivity;
import com.pelrevex.novel.ui.activity.SearchActivity;
import com.pelrevex.novel.ui.activity.SubCategoryListActivity;
import com.pelrevex.novel.ui.activity.TopicBookListActivity;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.usecase.impl.BooksByCatUseCase;
import com.pelrevex.novel.usecase.impl.RankingRequest;
import com.pelrevex.novel.usecase.impl.RankingUseCase;
import com.pelrevex.novel.usecase.impl.TopicBookListUseCase;
import com.pelrevex.novel.usecase.callback.AutoCompleteCallback;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.CollectionUtils;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.ScreenUtils;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.CustomScrollView;
import com.pelrevex.novel.widget.SmartRefreshLayoutCompat;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

// 书城界面
// 用到了RankingUseCase
public class ChoicenessFragment extends BaseFragment {


    // 成员变量
    private Toolbar toolbar;
    /**
     * Pull-to-refresh container whose listener reruns loadData; finishRefresh is only called from
     * the onCompleted callbacks in loadRankSection and loadVipRecommend.
     */
    private SmartRefreshLayoutCompat refreshLayout;
    /**
     * Floating random-book button; its selected flag marks that it has already slid out during the
     * current scroll, and its visibility also follows the SettingsManager random-book switch.
     */
    private ImageView randomBookBtn;
    /**
     * Outer scroller; its scroll listener is set only in initRandomBook, and only while random
     * book is switched on, to slide the button out and back.
     */
    private CustomScrollView scrollView;

    /**
     * Top carousel; each showBanner call hands it a freshly built list of page views.
     */
    private BGABanner banner;
    private LinearLayout categoryLayout;
    private LinearLayout rankLayout;
    private LinearLayout finishLayout;
    private LinearLayout topicLayout;
    private LinearLayout manhuaLayout;

    // 排行榜推荐
    private LinearLayout rankRecommendLayout;
    /**
     * Header of the ranking section; its click is handled by the matching case in onViewClick.
     */
    private RelativeLayout rankRecommendItem;
    private RecyclerView rankRecyclerView;
    /**
     * Shared by loadRankingPrimary and loadRankingFallback through showSection, so it never holds
     * more than five rows.
     */
    private BookAdapter rankAdapter;
    /**
     * Four shortcut buttons under the ranking section, each mapped in onViewClick to a fixed
     * ranking title and id.
     */
    private Button rankItem1;
    private Button rankItem2;
    private Button rankItem3;
    private Button rankItem4;

    // 漫画部分的推荐分类
    private LinearLayout manhuaItemLayout;
    /**
     * Header of the comic section; it has its own listener instead of going through onViewClick.
     */
    private RelativeLayout manhuaItem;
    private RecyclerView manhuaRecyclerView;

    // 根据用户选择的分类推荐书籍
    private LinearLayout categoryRecommendLayout;
    private RelativeLayout categoryRecommendItem;
    private TextView categoryRecommendText;
    private RecyclerView categoryRecyclerView;
    /**
     * Filled by loadCategoryRecommend with at most eight rows.
     */
    private BookAdapter categoryAdapter;
    /**
     * Read once in initViews and then reused for the section title, the loadCategoryRecommend
     * request and the header click, so all three always agree.
     */
    private String recommendCategory;

    // 男生专属
    private LinearLayout boyLayout;
    private RelativeLayout boyRecommendItem;
    private RecyclerView boyRecyclerView;
    /**
     * Filled by loadRankSection, through showSection, with at most five rows.
     */
    private BookAdapter boyAdapter;
    /**
     * Four category buttons that open SubCategoryListActivity with a fixed category name and
     * "male".
     */
    private Button boyItem1;
    private Button boyItem2;
    private Button boyItem3;
    private Button boyItem4;

    // 女生专属
    private LinearLayout girlLayout;
    private RelativeLayout girlRecommendItem;
    private RecyclerView girlRecyclerView;
    /**
     * Filled by loadRankSection, through showSection, with at most five rows.
     */
    private BookAdapter girlAdapter;
    /**
     * Four category buttons that open SubCategoryListActivity with a fixed category name and
     * "female".
     */
    private Button girlItem1;
    private Button girlItem2;
    private Button girlItem3;
    private Button girlItem4;

    // 推荐书单
    private LinearLayout bookListLayout;
    private RelativeLayout bookListItem;
    private RecyclerView bookListRecyclerView;
    /**
     * Receives the TopicBookListBean list from loadBookLists unchanged.
     */
    private TopicBookListAdapter bookListAdapter;

    // vip会员专享
    private LinearLayout vipLayout;
    private RecyclerView vipRecyclerView;
    /**
     * Filled by loadVipRecommend with at most twenty rows; unlike the showSection lists, this
     * list's height is never set from code.
     */
    private BookAdapter vipAdapter;


    // -------------------------------------------------------------------------------------------------------------
    // 公共静态方法
    public static ChoicenessFragment newInstance() {
        // No argument bundle is attached; every view and piece of data is set up later in
        // initViews and the load methods.
        return new ChoicenessFragment();
    }


    // -------------------------------------------------------------------------------------------------------------
    // 继承自BaseFragment
    @Override
    protected int getLayoutId() {
        // The layout has to contain every id looked up in initViews, because each lookup is
        // followed directly by a method call on the result.
        return R.layout.fragment_main_choiceness;
    }


    // 初始化控件
    @Override
    protected void initViews(View rootView) {

        // 设置toolbar以及标题
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The toolbar shadow view is hidden on this screen.
        rootView.findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        // The menu is inflated straight into the toolbar, and its clicks are routed through the
        // listener below rather than through the fragment's options-menu callbacks.
        setHasOptionsMenu(true);
        toolbar.inflateMenu(R.menu.menu_choiceness);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Delegates to onMenuItemSelected, whose result is true for every item.
                return onMenuItemSelected(menuItem);
            }
        });
        // Removing the navigation icon leaves the toolbar with no back or drawer button.
        toolbar.setNavigationIcon(null);
        toolbar.setTitle("书城");
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));


        // 初始化刷新控件
        refreshLayout = (SmartRefreshLayoutCompat) rootView.findViewById(R.id.fragment_main_choiceness_swipe);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A pull reruns every section request; the indicator is finished by the first of
                // the boy, girl or VIP requests to complete.
                loadData();
            }
        });


        //  开启随机看书
        randomBookBtn = (ImageView) rootView.findViewById(R.id.fragment_main_choiceness_random_book_btn);
        // Needed by initRandomBook, which attaches the scroll listener that moves the random-book
        // button.
        scrollView = (CustomScrollView) rootView.findViewById(R.id.fragment_main_choiceness_scroll);


        // 初始化顶部轮播图
        banner = findView(R.id.fragment_main_banner);


        // 初始化类别，排名，完结，话题，漫画
        categoryLayout = findView(R.id.fragment_main_choiceness_category);
        rankLayout = findView(R.id.fragment_main_choiceness_rank);
        finishLayout = findView(R.id.fragment_main_choiceness_finish);
        topicLayout = findView(R.id.fragment_main_choiceness_topic);
        manhuaLayout = findView(R.id.fragment_main_choiceness_manhua);

        // 设置五大板块的点击事件
        categoryLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        manhuaLayout.setOnClickListener(this);


        // 初始化 排行榜 推荐分类
        rankRecommendLayout = findView(R.id.fragment_main_choiceness_rank_recommend_item_layout);
        rankRecommendItem = findView(R.id.fragment_main_choiceness_rank_recommend_item);

        rankRecyclerView = findView(R.id.fragment_main_choiceness_rank_recommend_listview);
        // Each vertical book list gets dividers in the theme line colour.
        rankRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getColor(R.color.novel_theme_line_color))
                .build());
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankAdapter = new BookAdapter(getActivity());
        rankRecyclerView.setAdapter(rankAdapter);
        // Nested scrolling is turned off so the outer scroll view handles scrolling; showSection
        // then sets the list height to match its rows.
        rankRecyclerView.setNestedScrollingEnabled(false);

        rankRecommendItem.setOnClickListener(this);

        rankItem1 = findView(R.id.fragment_main_choiceness_rank_item1);
        rankItem2 = findView(R.id.fragment_main_choiceness_rank_item2);
        rankItem3 = findView(R.id.fragment_main_choiceness_rank_item3);
        rankItem4 = findView(R.id.fragment_main_choiceness_rank_item4);

        rankItem1.setOnClickListener(this);
        rankItem2.setOnClickListener(this);
        rankItem3.setOnClickListener(this);
        rankItem4.setOnClickListener(this);


        // 初始化 漫画部分 推荐分类
        manhuaItemLayout = findView(R.id.fragment_main_choiceness_manhua_item_layout);
        manhuaItem = findView(R.id.fragment_main_choiceness_manhua_item);

        manhuaRecyclerView = findView(R.id.fragment_main_choiceness_manhua_listview);
        // Comics are laid out three per row.
        manhuaRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));  // 每行3列
        ComicAdapter comicAdapter = new ComicAdapter(getActivity());
        manhuaRecyclerView.setAdapter(comicAdapter);
        // The comic list is set only once here; loadData does not reload it, so a refresh leaves
        // this grid unchanged.
        comicAdapter.setItems(AdManager.getComicList());  // 漫画列表从AdManager中获取

        // Opens the same MainActivity as the comic tile case in onViewClick.
        manhuaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });

        // 初始化 推荐分类
        categoryRecommendLayout = findView(R.id.fragment_main_choiceness_category_recommend_item_layout);
        categoryRecommendItem = findView(R.id.fragment_main_choiceness_category_recommend_item);
        categoryRecommendText = findView(R.id.fragment_main_choiceness_category_recommend_item_text);

        categoryRecyclerView = findView(R.id.fragment_main_choiceness_category_recommend_listview);
        categoryRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getColor(R.color.novel_theme_line_color))
                .build());
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryAdapter = new BookAdapter(getActivity());
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryRecyclerView.setNestedScrollingEnabled(false);

        // The picker is asked only once per initViews, so the category stays the same across
        // refreshes.
        recommendCategory = RecommendCategoryPicker.getInstance().getRecommendCategory();
        // The title shows the category wrapped in 【】 followed by 推荐.
        categoryRecommendText.setText("【" + recommendCategory + "】推荐");

        categoryRecommendItem.setOnClickListener(this);

        // 初始化 男生专享
        boyLayout = findView(R.id.fragment_main_choiceness_boy_recommend_item_layout);
        boyRecommendItem = findView(R.id.fragment_main_choiceness_boy_recommend_item);

        boyRecyclerView = findView(R.id.fragment_main_choiceness_boy_recommend_listview);
        boyRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getColor(R.color.novel_theme_line_color))
                .build());
        boyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        boyAdapter = new BookAdapter(getActivity());
        boyRecyclerView.setAdapter(boyAdapter);
        boyRecyclerView.setNestedScrollingEnabled(false);

        boyRecommendItem.setOnClickListener(this);

        boyItem1 = findView(R.id.fragment_main_choiceness_boy_item1);
        boyItem2 = findView(R.id.fragment_main_choiceness_boy_item2);
        boyItem3 = findView(R.id.fragment_main_choiceness_boy_item3);
        boyItem4 = findView(R.id.fragment_main_choiceness_boy_item4);

        boyItem1.setOnClickListener(this);
        boyItem2.setOnClickListener(this);
        boyItem3.setOnClickListener(this);
        boyItem4.setOnClickListener(this);


        // 初始化 女生专享
        girlLayout = findView(R.id.fragment_main_choiceness_girl_recommend_item_layout);
        girlRecommendItem = findView(R.id.fragment_main_choiceness_girl_recommend_item);

        girlRecyclerView = findView(R.id.fragment_main_choiceness_girl_recommend_listview);
        girlRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getColor(R.color.novel_theme_line_color))
                .build());
        girlRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        girlAdapter = new BookAdapter(getActivity());
        girlRecyclerView.setAdapter(girlAdapter);
        girlRecyclerView.setNestedScrollingEnabled(false);

        girlRecommendItem.setOnClickListener(this);

        girlItem1 = findView(R.id.fragment_main_choiceness_girl_item1);
        girlItem2 = findView(R.id.fragment_main_choiceness_girl_item2);
        girlItem3 = findView(R.id.fragment_main_choiceness_girl_item3);
        girlItem4 = findView(R.id.fragment_main_choiceness_girl_item4);

        girlItem1.setOnClickListener(this);
        girlItem2.setOnClickListener(this);
        girlItem3.setOnClickListener(this);
        girlItem4.setOnClickListener(this);


        // 初始化 类型推荐书单
        bookListLayout = findView(R.id.fragment_main_choiceness_booklist_recommend_item_layout);
        bookListItem = findView(R.id.fragment_main_choiceness_booklist_recommend_item);

        bookListRecyclerView = findView(R.id.fragment_main_booklist_booklist_recommend_listview);
        bookListRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getColor(R.color.novel_theme_line_color))
                .build());
        bookListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A TopicBookListAdapter built with the activity and the value 8.
        bookListAdapter = new TopicBookListAdapter(getActivity(), 8);
        bookListRecyclerView.setAdapter(bookListAdapter);
        bookListRecyclerView.setNestedScrollingEnabled(false);

        bookListItem.setOnClickListener(this);


        // 初始化 会员专享
        vipLayout = findView(R.id.fragment_main_choiceness_vip_recommend_item_layout);

        // The VIP section has no clickable header; only its rows respond to taps.
        vipRecyclerView = findView(R.id.fragment_main_choiceness_vip_recommend_listview);
        vipRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getColor(R.color.novel_theme_line_color))
                .build());
        vipRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        vipAdapter = new BookAdapter(getActivity());
        vipRecyclerView.setAdapter(vipAdapter);
        vipRecyclerView.setNestedScrollingEnabled(false);

    }


    /**
     * 是否显示随机看书按钮
     */
    private void initRandomBook() {

        // The setting is read here, at initData time; if it is off, the button is hidden and no
        // scroll, click or long-press listeners are attached.
        if (SettingsManager.getInstance().isOpenRandomBook()) {
            // 显示随机看书按钮
            randomBookBtn.setVisibility(View.VISIBLE);

            // 滑动时把按钮移出屏幕，停止滑动后再移回来
            scrollView.setListener(new CustomScrollView.OnScrollListener() {

                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // The selected flag stops every scroll tick from starting another slide-out
                    // animation; only the first tick of a scroll moves the button.
                    if (!randomBookBtn.isSelected()) {  // 不是选中状态
                        randomBookBtn.setSelected(true);
                        updateRandomBookVisibility(false);
                    }
                }

                @Override
                public void onScrollEnd(int y) {
                    // Clearing the flag lets the next scroll slide the button out again.
                    randomBookBtn.setSelected(false);
                    updateRandomBookVisibility(true);
                }
            });

            // 点击事件
            randomBookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap plays the spin-and-shrink animation first; the book is only requested
                    // after the animation ends.
                    playRandomAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // 转到一个随机的书籍的阅读界面
                            randomBookBtn.setVisibility(View.GONE);
                            // The button has just been hidden, so it cannot be tapped again while
                            // the request runs; openRandomBook's onError makes it visible again.
                            openRandomBook();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });

            // 长按监听
            randomBookBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press plays the same animation, then hides the button and saves the
                    // random-book setting as off.
                    playRandomAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            randomBookBtn.setVisibility(View.GONE);
                            // From this point on, updateRandomBookVisibility keeps the button
                            // hidden on later scrolls, because the setting it reads is now off.
                            ToastUtils.show("随机看书已关闭，可以在高级设置中开启");

                            // 关闭随机看书
                            SettingsManager.getInstance().setOpenRandomBook(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    // Returning true consumes the long press, so the click listener does not also
                    // fire and open a book.
                    return true;
                }
            });
        } else {
            // With the setting off, the button stays hidden and no listeners are set on it.
            randomBookBtn.setVisibility(View.GONE);
        }
    }


    /**
     * 更新按钮显示状态
     */
    private void updateRandomBookVisibility(boolean show) {
        // The setting is read again on every call, so turning it off through a long press hides
        // the button on the next scroll.
        if (!SettingsManager.getInstance().isOpenRandomBook()) {
            randomBookBtn.setVisibility(View.GONE);
        } else {
            // The button may be GONE after a tap, when a book was opened; while the setting is
            // still on, any scroll makes it visible again.
            if (randomBookBtn.getVisibility() == View.GONE) {
                randomBookBtn.setVisibility(View.VISIBLE);
            }
            if (show) {
                // Slides the button back to its laid-out position over 350 ms.
                randomBookBtn.animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .translationX(0)
                        .setDuration(350)
                        .start();
            } else {
                // Moves the button right by its width plus 15dp. For example, a 120px-wide button
                // at a density where 15dp is 45px moves 165px, which pushes it past the right
                // edge.
                randomBookBtn.animate()
                        .setInterpolator(new DecelerateInterpolator())
                        .translationX(randomBookBtn.getWidth() + ScreenUtils.dpToPx(15.0f))  // 在右侧水平移动【图标长度+图标与右侧的距离】
                        .setDuration(350)
                        .start();
            }
        }
    }


    /**
     * 播放动画
     */
    private void playRandomAnimation(Animation.AnimationListener listener) {
        // The set shares one interpolator across three 2500 ms animations that run together: a
        // full turn around the centre, a shrink to 10% toward the bottom-right corner, and a fade
        // to transparent.
        AnimationSet animationSet = new AnimationSet(true);

        // 旋转动画
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The pivot is at 0.5 of the view's own width and height, so the button turns around its
        // centre.
        rotateAnimation.setDuration(2500);

        // 缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1, 0.1f, 1, 0.1f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        // The pivot is at 1.0 of the view's own size, the bottom-right corner, so the icon shrinks
        // toward that corner.
        scaleAnimation.setDuration(2500);

        // 渐变动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2500);

        // 添加到动画集合中
        animationSet.addAnimation(rotateAnimation);
        // The set does not keep its end state, so the callers hide the button in onAnimationEnd to
        // stop it returning to full size.
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        // 动画监听器
        animationSet.setAnimationListener(listener);

        // 按钮组件，开启动画效果
        randomBookBtn.startAnimation(animationSet);
    }


    /**
     * 跳转到一本随机书籍的阅读状态
     */
    private void openRandomBook() {
        // Paired with hideLoading in this request's onCompleted.
        showLoading();

        // 请求随机书籍数据
        execute(new RankingRequest(), new AutoCompleteCallback() {

            @Override
            public void onNext(Object obj) {
                // Each emitted object is cast to BooksBean, so RankingRequest has to emit that
                // type or the cast throws.
                openBook((Ranking.RankingBean.BooksBean) obj);
            }


            @Override
            public void onError(int code, String msg) {
                // Makes the button visible again so the user can retry after the failure toast.
                randomBookBtn.setVisibility(View.VISIBLE);
                ToastUtils.show(msg);
            }


            @Override
            public void onCompleted() {
                // Runs after either outcome of the request and closes the loading state opened at
                // the start of openRandomBook.
                hideLoading();
            }

            // 抽象出来一个开书的方法
            public void openBook(Ranking.RankingBean.BooksBean result) {
                // Only title, id, cover and author are copied into the RecommendBook passed to the
                // reader.
                RecommendBook recommendBook = new RecommendBook();
                recommendBook.title = result.title;
                recommendBook._id = result._id;
                recommendBook.cover = result.cover;
                recommendBook.author = result.author;

                ReadActivity.startRandom(getActivity(), recommendBook);
            }
        });
    }


    @Override
    protected void initData() {
        // initRandomBook uses randomBookBtn and scrollView, so it depends on initViews having
        // already assigned them.
        super.initData();

        // 判断是否展示随机看书按钮
        initRandomBook();

    }


    // -------------------------------------------------------------------------------------------------------------
    // 事件
    // 排名主列表
    private void loadRankingPrimary() {
        // Main ranking request; it fills both the top banner and the ranking section from a single
        // response.
        execute(new RankingUseCase("54d42e72d9de23382e6877fb"), new ResultSubscriber<Ranking>() {
            @Override
            protected void onSuccess(Ranking data, int source) {

                // A missing ranking is ignored without trying the fallback; only an empty book
                // list leads to loadRankingFallback.
                if (data == null || data.ranking == null) {
                    return;
                }

                List<Ranking.RankingBean.BooksBean> books = data.ranking.books;
                // An empty book list triggers one request to a second ranking id.
                if (CollectionUtils.isEmpty(books)) {
                    // 重新获取
                    loadRankingFallback();
                    return;
                }

                // 顶部轮播图跳过前8本书
                // 排行榜部分显示前5本书
                showBanner(books);

                // 调用相应的adapter进行页面显示
                showSection(books, rankRecommendLayout, rankRecyclerView, rankAdapter);
            }


            // Errors leave the banner and ranking section unchanged and do not trigger the
            // fallback.
            @Override
            public void onError(int code, String msg) {

            }


            @Override
            public void onCompleted() {
            }
        });
    }


    // 排名备用列表
    private void loadRankingFallback() {
        // Second ranking request used when the main one returns no books; if it is also empty,
        // nothing further is tried.
        execute(new RankingUseCase("54d42d92321052167dfb75e3"), new ResultSubscriber<Ranking>() {
            @Override
            protected void onSuccess(Ranking data, int source) {

                if (data == null || data.ranking == null) {
                    return;
                }

                List<Ranking.RankingBean.BooksBean> books = data.ranking.books;
                // An empty fallback leaves the banner and ranking section as they were.
                if (CollectionUtils.isEmpty(books)) {
                    return;
                }

                // 顶部轮播图跳过前8本书
                // 排行榜部分显示前5本书
                showBanner(books);
                // The same list feeds the banner, which uses entries from the ninth on, and the
                // section, which uses the first five.
                showSection(books, rankRecommendLayout, rankRecyclerView, rankAdapter);
            }


            @Override
            public void onError(int code, String msg) {
            }


            @Override
            public void onCompleted() {
            }
        });
    }


    // 显示图片轮播 Banner
    private void showBanner(List<Ranking.RankingBean.BooksBean> books) {

        // With no books the banner keeps its previous pages, because setData is not called.
        if (CollectionUtils.isEmpty(books)) {
            return;
        }

        List<View> views = new ArrayList<>();
        List<BookItem> items = new ArrayList<>();

        // Counts the skipped leading books; once it reaches 8 the skip branch no longer applies.
        int recIndex = 0;
        for (Ranking.RankingBean.BooksBean book : books) {
            // Skips indexes 0 to 7, which the ranking section can show, so the banner starts from
            // the ninth book.
            if (recIndex < 8){
                recIndex += 1;
                continue;
            }

            // The intro is copied as received, so it may be null; bindBannerItem handles that
            // case.
            BookItem bookItem = new BookItem();
            bookItem.id = book._id;
            bookItem.cover = book.cover;
            bookItem.title = book.title;
            bookItem.shortIntro = book.shortIntro;
            bookItem.author = book.author;

            items.add(bookItem);
            // The size check comes after add and before inflate. When the ninth item is added,
            // the loop stops without building its view, so the banner gets at most eight pages.
            // With 20 books, indexes 8 to 15 become pages.
            if (items.size() > 8) {
                break;
            }

            // Each page is inflated without a parent and handed to the banner in the views list.
            View itemView = View.inflate(getActivity(), R.layout.banner_item_layout, null);
            bindBannerItem(itemView, bookItem);
            views.add(itemView);
        }

        // With eight or fewer books, every book is skipped and the banner receives an empty list.
        banner.setData(views);
    }

    /**
     * The image view and book are captured by the click listener, which passes the image to the
     * detail screen along with the book id.
     */
    private void bindBannerItem(View itemView, BookItem book) {
        ImageView img = (ImageView) itemView.findViewById(R.id.banner_item_image);
        TextView title = (TextView) itemView.findViewById(R.id.banner_item_title);
        TextView author = (TextView) itemView.findViewById(R.id.banner_item_author);
        TextView desc = (TextView) itemView.findViewById(R.id.banner_item_desc);

        // The cover value is appended to a fixed host prefix to form the image address.
        String cover = "http://statics.zhuishushenqi.com" + book.cover;
        ImageLoader2.load(getActivity(), cover, img);

        title.setText(book.title);
        // An empty or null author is shown as 未知.
        String authorStr = TextUtils.isEmpty(book.author) ? "未知" : book.author;
        author.setText(authorStr);

        // 去掉简介首尾的空白; a missing intro shows as empty.
        desc.setText(book.shortIntro == null ? "" : book.shortIntro.trim());

        // Each page opens the detail screen for its own book id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookDetailActivity.startWithCover(getActivity(), book.id, img);
            }
        });
    }


    // 菜单点击，打开搜索界面
    private boolean onMenuItemSelected(MenuItem item) {
        // Only the search item does anything; any other id falls through to the default case.
        switch (item.getItemId()) {
            case R.id.action_search:

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);

                break;
            default:
        }

        // Every item is reported as handled, including ones this switch does not match.
        return true;
    }


    // 所有的事件绑定分发器
    @Override
    public void onViewClick(int id) {
        // The base handler runs before this dispatch.
        super.onViewClick(id);
        switch (id) {
            case R.id.fragment_main_choiceness_category:

                // 点击类别
                CategoryListActivity.start(getActivity());
                break;
            case R.id.fragment_main_choiceness_rank:

                // 点击排行榜
                BookRankActivity.start(getActivity());
                break;


            // 点击大板块中的其中一项
            case R.id.fragment_main_choiceness_finish:
                // Opens the ranking item screen with the title 完本书籍 and a fixed ranking id.
                BookRankItemActivity.start(getActivity(), "完本书籍", "564eea0b731ade4d6c509493");
                break;
            case R.id.fragment_main_choiceness_topic:
                TopicBookListActivity.start(getActivity());
                break;


            // 点击了漫画的板块
            case R.id.fragment_main_choiceness_manhua:
                startActivity(new Intent(getActivity(), MainActivity.class));
                break;


            // 点击了小分类
            case R.id.fragment_main_choiceness_rank_recommend_item:  // 排行榜推荐
                BookRankActivity.start(getActivity());
                break;
            case R.id.fragment_main_choiceness_category_recommend_item:  // 根据用户选择推荐的书
                // Uses the same recommendCategory shown in the section title, always with "male".
                SubCategoryListActivity.start(getActivity(), recommendCategory, "male");
                break;
            case R.id.fragment_main_choiceness_boy_recommend_item:  // 男生专享
                // The boy header passes 0 and the girl header passes 1 to BookRankActivity.start.
                BookRankActivity.start(getActivity(), 0);
                break;
            case R.id.fragment_main_choiceness_girl_recommend_item:  // 女生专享
                BookRankActivity.start(getActivity(), 1);
                break;
            case R.id.fragment_main_choiceness_booklist_recommend_item:  // 推荐书单
                TopicBookListActivity.start(getActivity());
                break;


            // 排行榜推荐中的排行榜
            case R.id.fragment_main_choiceness_rank_item1:
                // Each of the four ranking buttons opens BookRankItemActivity with its own fixed
                // title and ranking id.
                BookRankItemActivity.start(getActivity(), "起点排行", "54d4306c321052167dfb75e4");
                break;
            case R.id.fragment_main_choiceness_rank_item2:
                BookRankItemActivity.start(getActivity(), "书旗排行", "564d80457408cfcd63ae2dd0");
                break;
            case R.id.fragment_main_choiceness_rank_item3:
                BookRankItemActivity.start(getActivity(), "纵横排行", "54d430962c12d3740e4a3ed2");
                break;
            case R.id.fragment_main_choiceness_rank_item4:
                BookRankItemActivity.start(getActivity(), "逐浪排行", "5732aac02dbb268b5f037fc4");
                break;


            // 男生专享的小分类
            case R.id.fragment_main_choiceness_boy_item1:
                // Boy category buttons pass a fixed category name with "male"; the section header
                // instead goes to BookRankActivity.
                SubCategoryListActivity.start(getActivity(), "都市", "male");
                break;
            case R.id.fragment_main_choiceness_boy_item2:
                SubCategoryListActivity.start(getActivity(), "仙侠", "male");
                break;
            case R.id.fragment_main_choiceness_boy_item3:
                SubCategoryListActivity.start(getActivity(), "玄幻", "male");
                break;
            case R.id.fragment_main_choiceness_boy_item4:
                SubCategoryListActivity.start(getActivity(), "科幻", "male");
                break;


            // 女生专享的小分类
            case R.id.fragment_main_choiceness_girl_item1:
                // Girl category buttons pass a fixed category name with "female".
                SubCategoryListActivity.start(getActivity(), "古代言情", "female");
                break;
            case R.id.fragment_main_choiceness_girl_item2:
                SubCategoryListActivity.start(getActivity(), "现代言情", "female");
                break;
            case R.id.fragment_main_choiceness_girl_item3:
                SubCategoryListActivity.start(getActivity(), "青春校园", "female");
                break;
            case R.id.fragment_main_choiceness_girl_item4:
                SubCategoryListActivity.start(getActivity(), "同人", "female");
                break;

        }
    }


    // 主要的数据请求界面
    @Override
    protected void loadData() {

        // 加载 顶部图片轮播 和 排行榜推荐（显示5个）
        loadRankingPrimary();

        // 加载 分类推荐 最多显示8个
        loadCategoryRecommend();

        // 加载 男生专享 最终显示5个
        loadRankSection("5a6844f8fc84c2b8efaa8bc5", boyLayout, boyRecyclerView, boyAdapter);

        // 加载 女生专享 最终显示5个
        loadRankSection("5a684515fc84c2b8efaa9875", girlLayout, girlRecyclerView, girlAdapter);

        // 加载 推荐书单
        loadBookLists();

        // 加载 VIP会员专享，最多显示20个
        loadVipRecommend();

    }


    // 加载一个排行榜板块，显示其中前五本书籍
    private void loadRankSection(String rankId, final LinearLayout layout,
                                 final RecyclerView recyclerView,
                                 final BookAdapter adapter) {

        // 请求
        final RankingUseCase useCase = new RankingUseCase(rankId);
        // Shared by the boy and girl sections; only the ranking id and the three target views
        // differ, and showSection cuts the result to five rows.
        execute(useCase, new ResultSubscriber<Ranking>() {
            @Override
            protected void onSuccess(Ranking data, int source) {

                // A missing ranking leaves the section unchanged.
                if (data == null || data.ranking == null) {
                    return;
                }

                List<Ranking.RankingBean.BooksBean> books = data.ranking.books;
                if (CollectionUtils.isEmpty(books)) {
                    // The section is hidden only when the use case reports no cached data;
                    // otherwise its visibility is left as it was.
                    if (useCase.getCachedData() == null) {
                        layout.setVisibility(View.GONE);
                    }
                    return;
                }

                // 控制最多显示五个
                showSection(books, layout, recyclerView, adapter);
            }


            @Override
            public void onError(int code, String msg) {
                // Uses the same cache rule as the empty case, then shows the error message as a
                // toast.
                if (useCase.getCachedData() == null) {
                    layout.setVisibility(View.GONE);
                }
                ToastUtils.show(msg);
            }


            @Override
            public void onCompleted() {
                // Both the boy and girl requests end the loading state and the pull-to-refresh, so
                // whichever completes first stops the indicator.
                hideLoading();
                refreshLayout.finishRefresh();
            }
        });
    }


    // 会员专享
    private void loadVipRecommend() {
        // 查询数据
        final RankingUseCase useCase = new RankingUseCase("5848d4a4602c289505581f6f");
        // Fetches the VIP ranking and keeps up to the first twenty books, without resizing the
        // list as showSection does.
        execute(useCase, new ResultSubscriber<Ranking>() {
            @Override
            protected void onSuccess(Ranking data, int source) {

                if (data == null || data.ranking == null) {
                    return;
                }

                List<Ranking.RankingBean.BooksBean> books = data.ranking.books;
                if (CollectionUtils.isEmpty(books)) {
                    // Same rule as loadRankSection: the section is hidden only if the use case has
                    // nothing cached.
                    if (useCase.getCachedData() == null) {
                        vipLayout.setVisibility(View.GONE);
                    }
                    return;
                }

                // 最多显示前20个内容
                List<BookItem> items = new ArrayList<>();
                // The check runs before each add, so at most twenty rows are built; with 35 books,
                // indexes 0 to 19 are kept.
                for (Ranking.RankingBean.BooksBean book : books) {
                    if (items.size() >= 20) {
                        break;
                    }

                    BookItem item = new BookItem();
                    item.id = book._id;
                    item.cover = book.cover;
                    item.title = book.title;
                    item.shortIntro = book.shortIntro;
                    item.author = book.author;

                    items.add(item);
                }

                // The section is made visible again in case an earlier failure hid it.
                vipLayout.setVisibility(View.VISIBLE);
                vipAdapter.setBooks(items);
            }


            @Override
            public void onError(int code, String msg) {
                // On failure the section stays visible when cached data exists, and the message is
                // shown as a toast.
                if (useCase.getCachedData() == null) {
                    vipLayout.setVisibility(View.GONE);
                }
                ToastUtils.show(msg);
            }


            @Override
            public void onCompleted() {
                // Like loadRankSection, this also stops the loading state and the pull-to-refresh.
                hideLoading();
                refreshLayout.finishRefresh();
            }
        });
    }


    // 数据显示
    private void showSection(List<Ranking.RankingBean.BooksBean> books, LinearLayout layout,
                             RecyclerView recyclerView, BookAdapter adapter) {

        // An empty list changes neither the section's visibility nor its contents.
        if (books == null || books.isEmpty()) {
            return;
        }

        List<BookItem> items = new ArrayList<>();
        for (Ranking.RankingBean.BooksBean book : books){
            // The check comes before each add, so at most five rows are kept; with three books,
            // all three are used.
            if (items.size() >=5){
                break;
            }

            BookItem item = new BookItem();
            item.id = book._id;
            item.cover = book.cover;
            item.title = book.title;
            item.shortIntro = book.shortIntro;
            item.author = book.author;

            items.add(item);
        }

        // Visibility is restored here because an earlier empty or failed load may have hidden the
        // section.
        layout.setVisibility(View.VISIBLE);
        adapter.setBooks(items);

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        int itemHeight = ScreenUtils.dpToPx(122.0f);
        // The list height is fixed to 122dp per row: five rows give 610dp, three give 366dp. This
        // way the rows fit inside the outer scroll view without the list scrolling by itself.
        params.height = itemHeight * items.size();
        recyclerView.setLayoutParams(params);
    }


    // 根据用户选择的分类推荐书籍
    private void loadCategoryRecommend() {

        // 请求
        final BooksByCatUseCase useCase = new BooksByCatUseCase(
                "male", "reputation", recommendCategory, "", 0, 10);
        // With the cache on, onError can check getCachedData to decide whether to hide the
        // section.
        useCase.setUseCache(true);  // 开启缓存
        // Requests books in recommendCategory with "male", "reputation", an empty string and the
        // values 0 and 10.
        execute(useCase, new ResultSubscriber<BooksByCat>() {
            @Override
            protected void onSuccess(BooksByCat data, int source) {

                // A null response or empty book list hides the section even if cached data exists;
                // only onError checks the cache.
                if (data == null) {
                    categoryRecommendLayout.setVisibility(View.GONE);
                    return;
                } else {
                    List<BooksByCat.BookBean> books = data.books;
                    if (books == null || books.size() == 0) {
                        categoryRecommendLayout.setVisibility(View.GONE);
                        return;
                    }

                    List<BookItem> items = new ArrayList<>();
                    for (BooksByCat.BookBean book: books){
                        // At most eight rows are kept, so of the ten requested, the ninth and
                        // tenth are dropped.
                        if (items.size() >=8){
                            break;
                        }

                        BookItem item = new BookItem();
                        item.id = book._id;
                        item.cover = book.cover;
                        item.title = book.title;
                        item.shortIntro = book.shortIntro;
                        item.author = book.author;
                        items.add(item);
                    }

                    categoryRecommendLayout.setVisibility(View.VISIBLE);
                    categoryAdapter.setBooks(items);
                }
            }


            @Override
            public void onError(int code, String msg) {
                // Hides the section only when nothing is cached; no toast is shown, unlike the
                // ranking sections.
                if (useCase.getCachedData() == null) {
                    categoryRecommendLayout.setVisibility(View.GONE);
                }
            }


            @Override
            public void onCompleted() {
            }
        });
    }


    // 推荐书单
    private void loadBookLists(){
        // 最近七天收藏数最多的男生书单
        final TopicBookListUseCase useCase = new TopicBookListUseCase(
                "last-seven-days", "collectorCount", 0, 8, "", "male" );

        // This callback calls hideLoading but not finishRefresh, so the refresh indicator does not
        // wait for the book lists.
        execute(useCase, new ResultSubscriber<TopicBookList>() {
            @Override
            protected void onSuccess(TopicBookList data, int source) {
                if (data == null){
                    bookListLayout.setVisibility(View.GONE);
                    return;
                }

                List<TopicBookListBean> topicBookListBeans = data.bookLists;
                if (topicBookListBeans == null || topicBookListBeans.size() == 0){
                    bookListLayout.setVisibility(View.GONE);
                    return;
                }

                // The adapter is filled before the section is shown, so it never appears empty.
                bookListAdapter.setBooks(topicBookListBeans);
                bookListLayout.setVisibility(View.VISIBLE);
            }


            @Override
            public void onError(int code, String msg) {
                // A failure hides the book-list section only when the use case has nothing cached.
                if (useCase.getCachedData() == null){
                    bookListLayout.setVisibility(View.GONE);
                }
            }


            @Override
            public void onCompleted() {
                // Ends the loading state only; the category and primary ranking requests do not
                // call hideLoading at all.
                hideLoading();
            }
        });
    }


    // -------------------------------------------------------------------------------------------------------------
    // 内部类之一
    class BookItem {
        /**
         * The book id used to open BookDetailActivity when a row or banner page is tapped.
         */
        public String id;
        public String cover;
        public String title;
        /**
         * This default applies only when the field is not assigned; every builder shown assigns
         * shortIntro from the response, so it can still end up null.
         */
        public String shortIntro = "";
        public String author;
    }


    // 内部类之二
    class BookAdapter extends RecyclerView.Adapter{
        /**
         * Used to inflate rows, to load covers and, cast to Activity, to open the detail screen,
         * so it has to be an Activity; every instance here is built with getActivity().
         */
        private Context context;
        /**
         * Null until the first setBooks call, which getItemCount reports as zero rows.
         */
        private List<BookItem> books;

        /**
         * Rows stay empty until setBooks is called.
         */
        public BookAdapter(Context context) {
            this.context = context;
        }


        /**
         * Keeps the caller's list reference and redraws all rows; any later change to that list
         * without another call is not announced to the RecyclerView.
         */
        public void setBooks(List<BookItem> books){
            this.books = books;
            notifyDataSetChanged();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All rows share one view type, so every holder comes from createHolder.
            return createHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast is valid because createHolder is the only source of holders for this
            // adapter.
            bindHolder((BookViewHolder) holder, position);
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which keeps binding from running before data
            // arrives.
            return books == null? 0 : books.size();
        }


        public BookViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, as RecyclerView requires for row
            // views.
            View view = LayoutInflater.from(context).inflate(R.layout.item_category_recommend_list, parent, false);
            return new BookViewHolder(view);
        }


        public void bindHolder(BookViewHolder holder, int position){
            // The position always comes from RecyclerView within getItemCount, so the lookup stays
            // inside the list.
            final BookItem book = books.get(position);

            // Uses the same fixed host prefix as the banner covers.
            String cover = "http://statics.zhuishushenqi.com" + book.cover;
            ImageLoader2.load(context, cover, holder.coverImage);

            holder.titleText.setText(book.title);

            // An empty or null author is shown as 未知, the same as on banner pages.
            String author = TextUtils.isEmpty(book.author) ? "未知" : book.author;
            holder.authorText.setText(author);

            // Unlike the banner, the intro is shown as received, without trimming.
            holder.shortIntroText.setText(book.shortIntro);

            // The listener is replaced on every bind, so a recycled row always opens the book it
            // is currently showing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailActivity.startWithCover((Activity) context, book.id, holder.coverImage);
                }
            });
        }


        /**
         * Looks up its views once when created, so binding does not repeat findViewById on every
         * scroll.
         */
        class BookViewHolder extends RecyclerView.ViewHolder{

            ImageView coverImage;
            TextView titleText;
            TextView authorText;
            TextView shortIntroText;
            TextView msgText;

            public BookViewHolder(View itemView) {
                super(itemView);
                // The ids belong to the row layout inflated in createHolder.
                coverImage = (ImageView) itemView.findViewById(R.id.ivSubCateCover);
                titleText = (TextView) itemView.findViewById(R.id.tvSubCateTitle);
                authorText = (TextView) itemView.findViewById(R.id.tvSubCateAuthor);
                shortIntroText = (TextView) itemView.findViewById(R.id.tvSubCateShort);
                msgText = (TextView) itemView.findViewById(R.id.tvSubCateMsg);
            }
        }
    }

}
