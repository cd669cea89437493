/*
 * Shows the user's saved books as either a list or a three-column grid, and lets the user refresh,
 * group, pin, cache and delete them. The list is read from BookshelfRepository into the books
 * field and the current adapter. A network update then runs through UpdateBooksUseCase, and the
 * sorted list is read again when it completes. setShowMode replaces the adapter on every call, so
 * the new adapter must get the listeners again and be filled from books. In grid mode a header
 * card shows the most recently read book. The fragment is registered on EventBus between
 * onCreateView and onDestroyView, and it receives show-mode and download events on the main
 * thread. Batch deletion is a separate mode: showBottomLayout enters it and hideBottomLayout
 * leaves it.
 */
package com.pelrevex.novel.ui.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.BookContentLoader;
import com.pelrevex.novel.speech.BookDownloader;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.bean.Recommend;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.event.BookSelfShowModeEvent;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.download.DownloadItem;
import com.pelrevex.novel.download.DownloadTaskInfo;
import com.pelrevex.novel.ui.adapter.BaseBookAdapter;
import com.pelrevex.novel.ui.adapter.BookshelfAdapter;
import com.pelrevex.novel.ui.adapter.ListBookAdapter;
import com.pelrevex.novel.ui.activity.BookDetailActivity;
import com.pelrevex.novel.ui.activity.CustomBookActivity;
import com.pelrevex.novel.ui.activity.DonateActivity;
import com.pelrevex.novel.ui.activity.FileSystemActivity;
import com.pelrevex.novel.ui.activity.MainActivity;
import com.pelrevex.novel.ui.activity.ReadActivity;
import com.pelrevex.novel.ui.activity.SearchActivity;
import com.pelrevex.novel.ui.activity.SettingActivity;
import com.pelrevex.novel.ui.activity.WifiTransferBookActivity;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.usecase.impl.RecommendUseCase;
import com.pelrevex.novel.usecase.impl.UpdateBooksUseCase;
import com.pelrevex.novel.usecase.callback.AutoCompleteCallback;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.CollectionUtils;
import com.pelrevex.novel.utils.SkinUtils;
import com.pelrevex.novel.utils.StoragePermissionHelper;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.webbook.BookSourceFactory;
import com.pelrevex.novel.widget.doublewave.DoubleWaveView;
import com.pelrevex.novel.widget.readview.BookRecordBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookSelfFragment extends BaseFragment {

    private Toolbar toolbar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter in use. setShowMode creates a new list or grid adapter on every call, so this
     * stays null until initViews has run setShowMode; refreshBooks and onFragmentVisible check it
     * for that reason.
     */
    private BaseBookAdapter adapter;
    /**
     * The last list handed to the adapter. A fresh adapter from setShowMode is filled from it, so
     * switching modes keeps the same shelf without reading the repository again.
     */
    private List<RecommendBook> books = new ArrayList<>();
    /**
     * 0 means list and 1 means grid. Only setShowMode assigns it; refreshBooks and the show-mode
     * event handler compare against it.
     */
    private int showMode = 0;
    /**
     * Created only when list mode is chosen and removed when grid mode is chosen; it is null until
     * list mode is first set.
     */
    private RecyclerView.ItemDecoration divider = null;
    /**
     * Stays false until the first onFragmentResume, which only sets it; every later resume reloads
     * the shelf.
     */
    private boolean resumed = false;

    /**
     * Header card for the most recently read book. It is shown only in grid mode, and
     * refreshHeadView hides it again when no recent book can be found.
     */
    private View gridHeadView;
    private ImageView headBackground;
    private DoubleWaveView headWave;
    private ImageView headImage;
    private TextView headText;
    private TextView headTip;
    private TextView headTipSub;
    /**
     * Batch-delete bar. Its visibility is the only record of whether batch mode is on.
     */
    private LinearLayout bottomLayout;
    private TextView allSelectedText;
    private TextView deleteText;

    /**
     * The four animations are loaded once by initAnimations, which shortens both out animations to
     * 150 ms.
     */
    private Animation slideTopIn;
    private Animation slideTopOut;
    private Animation slideBottomIn;
    private Animation slideBottomOut;
    /**
     * Select-all state for batch mode; toggleSelectAll flips it on each tap and labels the text
     * with the opposite action.
     */
    private boolean allSelected = false;

    public static BookSelfFragment newInstance() {
        return new BookSelfFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration starts here and is undone in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_bookself;
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // The first resume only records that it happened. Later resumes call refreshBooks(false),
        // which reloads from the repository and runs the network update without the update toasts.
        if (!resumed) {
            // 第一次进来的时候就不需要再加载数据
            resumed = true;
        } else {
            refreshBooks(false);
        }

    }

    /**
     * Each time the page becomes visible, the adapter is told so and batch-delete mode is left if
     * it was on.
     */
    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        if (adapter != null) {
            adapter.setFragmentVisible(true);
        }
        hideBottomLayout();
    }

    @Override
    protected void initViews(View view) {
        // The animations are loaded before any view work, so the batch bar can animate as soon as
        // the views exist.
        initAnimations();
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setHasOptionsMenu(true);
        toolbar.inflateMenu(R.menu.menu_main);
        // Clicks on the inflated toolbar menu go to handleMenuItem, which reports every click as
        // handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return handleMenuItem(item);
            }
        });
        toolbar.setNavigationIcon(R.drawable.title_menu_icon);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so a late tap is
                // ignored.
                if (getActivity() != null) {
                    SettingActivity.openSettings(getActivity());
                }
            }
        });

        View shadow = view.findViewById(R.id.toolbar_shadow);
        shadow.setVisibility(View.GONE);

        // The header children are looked up under the header view and not under the root view.
        gridHeadView = findView(R.id.fragment_main_bookself_grid_head);
        headBackground = (ImageView) gridHeadView.findViewById(R.id.fragment_main_bookself_list_item_head_background);
        headWave = (DoubleWaveView) gridHeadView.findViewById(R.id.fragment_main_bookself_list_item_head_wave);
        headImage = (ImageView) gridHeadView.findViewById(R.id.fragment_main_bookself_list_item_head_image);
        headText = (TextView) gridHeadView.findViewById(R.id.fragment_main_bookself_list_item_head_text);
        headTip = (TextView) gridHeadView.findViewById(R.id.fragment_main_bookself_list_item_head_tip);
        headTipSub = (TextView) gridHeadView.findViewById(R.id.fragment_main_bookself_list_item_head_tip_sub);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_main_bookself_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_main_bookself_recycle);


        bottomLayout = (LinearLayout) view.findViewById(R.id.fragment_main_bookself_bottom);
        allSelectedText = (TextView) view.findViewById(R.id.fragment_main_bookself_bottom_allselected_text);
        deleteText = (TextView) view.findViewById(R.id.fragment_main_bookself_bottom_del_text);

        // Pull-to-refresh skips the repository reload and runs only updateBooksFromNet(true), so
        // the update toasts are shown.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                BookSelfFragment.this.onRefresh();
            }
        });

        // The menu item is taken by position, not by id. This call to setShowMode creates the
        // first adapter and layout manager, so the list has no adapter before this line.
        MenuItem showModeItem = toolbar.getMenu().getItem(2);
        if (showModeItem != null) {
            int mode = SettingsManager.getInstance().getBookSelfMode();
            setShowMode(showModeItem, mode);
        }
        // The title names the mode a tap switches to: in night mode it offers day mode, and the
        // other way round.
        MenuItem nightItem = toolbar.getMenu().getItem(3);
        if (nightItem != null) {
            boolean isNight = SettingsManager.getInstance().isNight();
            nightItem.setTitle(isNight ? "日间模式" : "夜间模式");
        }

        // Both bottom-bar texts are dispatched by view id in onViewClick.
        allSelectedText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    private void setAdapterListeners() {
        // Listeners belong to one adapter instance, so setShowMode calls this after every new
        // adapter; otherwise the taps on the new adapter would do nothing.
        adapter.setOnItemClickListener(new BaseBookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RecommendBook book = adapter.getItem(position);
                // A null item returned for the position is ignored, so a tap opens the reader only
                // for a real book.
                if (book != null) {
                    ReadActivity.start(getActivity(), book);
                }
            }

            @Override
            public void onBookClick(RecommendBook book) {
                ReadActivity.start(getActivity(), book);
            }


        });
        adapter.setOnItemLongClickListener(new BaseBookAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                // Returning true consumes the long press after showing the per-book menu.
                showItemLongClickDialog(position);
                return true;
            }
        });
        adapter.setOnGroupLongClickListener(new BaseBookAdapter.OnGroupLongClickListener() {

            @Override
            public boolean onGroupLongClick(RecommendBook book) {
                showGroupLongClickDialog(book);
                return true;
            }
        });
        // The add tile of the adapter opens the two-way add dialog.
        adapter.setOnAddClickListener(new BaseBookAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                showAddDialog();
            }
        });
    }

    private void refreshHeadView() {
        // The header shows only a book whose id is stored as the recent book and that the
        // repository still holds; in either other case the header is hidden and nothing is loaded.
        final String recentBookId = SettingsManager.getInstance().getRecentBook();
        if (TextUtils.isEmpty(recentBookId)) {
            gridHeadView.setVisibility(View.GONE);
            return;
        }
        final RecommendBook book = BookshelfRepository.getInstance().getRecommendBook(recentBookId);
        if (book == null) {
            gridHeadView.setVisibility(View.GONE);
            return;
        }
        // Both callbacks return false, so Glide still places the image into the target. A
        // successful load also blurs it into the background, while a failed load leaves the
        // placeholder unblurred.
        com.bumptech.glide.request.RequestListener<Drawable> listener = new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                blurHeadBackground(resource, headBackground);
                return false;
            }
        };
        // Books imported from storage always use the fixed text-file icon, whatever their cover
        // field holds.
        if (book.isFromSD) {
            Glide.with(getActivity())
                    .load(R.drawable.novel_icon_file_txt)
                    .listener(listener)
                    .into(headImage);
        } else {
            String id = book._id;
            // Ids recognised as search URLs load book.cover as a full address, unless covers are
            // turned off in settings.
            if (BookSourceFactory.getInstance().isSearchUrl(id)) {
                if (!SettingsManager.getInstance().isNoneCover()) {
                    Glide.with(getActivity())
                            .load(book.cover)
                            .apply(RequestOptions.placeholderOf(R.drawable.novel_default_img))
                            .listener(listener)
                            .into(headImage);

                } else {
                    headImage.setImageResource(R.drawable.novel_default_img);
                    blurHeadBackground(headImage.getDrawable(), headBackground);
                }
            } else {
                // Custom books keep a local file path in cover. An empty path or a missing file
                // falls back to the default image, and so does any exception while checking the
                // file.
                if (BookContentLoader.getInstance().isCustomBookId(id)) {
                    try {
                        if (TextUtils.isEmpty(book.cover)) {
                            headImage.setImageResource(R.drawable.novel_default_img);
                            blurHeadBackground(headImage.getDrawable(), headBackground);
                        } else {
                            File bookCoverFile = new File(book.cover);
                            if (!bookCoverFile.exists()) {
                                headImage.setImageResource(R.drawable.novel_default_img);
                                blurHeadBackground(headImage.getDrawable(), headBackground);
                            } else {
                                Glide.with(getActivity())
                                        .load(bookCoverFile)
                                        .apply(RequestOptions.placeholderOf(R.drawable.novel_default_img))
                                        .listener(listener)
                                        .into(headImage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        headImage.setImageResource(R.drawable.novel_default_img);
                        blurHeadBackground(headImage.getDrawable(), headBackground);
                    }
                } else {
                    // Any other book stores a relative cover path, which is appended to a fixed
                    // host address to make the URL.
                    String defaultCoverUrl = "http://statics.zhuishushenqi.com" + book.cover;
                    if (!SettingsManager.getInstance().isNoneCover()) {
                        Glide.with(getActivity())
                                .load(defaultCoverUrl)
                                .apply(RequestOptions.placeholderOf(R.drawable.novel_default_img))
                                .listener(listener)
                                .into(headImage);
                    } else {
                        headImage.setImageResource(R.drawable.novel_default_img);
                        blurHeadBackground(headImage.getDrawable(), headBackground);
                    }
                }
            }
        }

        // The title is trimmed because it may carry surrounding whitespace from its source.
        headText.setText(book.title.trim());
        BookRecordBean record = SettingsManager.getInstance().getBookRecord(book._id);
        // The read-position line appears only when a reading record exists for this id.
        if (record != null) {
            headTip.setVisibility(View.VISIBLE);
            headTip.setText("已读：" + record.getChapterName());
        } else {
            headTip.setVisibility(View.GONE);
        }
        // The latest-chapter line is shown only for books from the online catalogue; custom,
        // search-URL and storage books hide it.
        if (BookContentLoader.getInstance().isCustomBookId(book._id)
                || BookSourceFactory.getInstance().isSearchUrl(book._id) || book.isFromSD) {
            headTipSub.setVisibility(View.GONE);
        } else {
            headTipSub.setVisibility(View.VISIBLE);
            headTipSub.setText("最新：" + book.lastChapter.trim());
        }

        // The listener is set again on each refresh, capturing the book found by this call.
        gridHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadActivity.start(getActivity(), book);
            }
        });
    }

    /**
     * Only a BitmapDrawable with a bitmap is blurred; any other drawable, or null, leaves
     * imageView as it is. On an exception, the default image is set and blurred in its place,
     * once: a failure on that default image itself ends there.
     */
    private void blurHeadBackground(Drawable resource, ImageView imageView) {
        try {
            // Only a BitmapDrawable with a bitmap is blurred; for example, a Glide result of
            // another drawable type leaves the background as it was.
            if (resource != null && resource instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) resource;
                if (bd.getBitmap() != null) {
                    Blurry.with(getActivity())
                            .from(bd.getBitmap())
                            .into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The retry is the call given imageView's own default image.
            if (resource != imageView.getDrawable()) {
                imageView.setImageResource(R.drawable.novel_default_img);
                blurHeadBackground(imageView.getDrawable(), imageView);
            }
        }
    }

    private void showAddDialog() {
        // Index 0 opens the custom-book screen; index 1 switches the host to page 1 when the host
        // is MainActivity.
        String[] itemsNormal = new String[] {
                "  自定义书籍",
                "  书城页选书"
        };
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("添加方式")
                .setItems(itemsNormal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 自定义书籍
                                CustomBookActivity.start(getActivity());
                                break;
                            case 1: // 书城页选书
                                // The page switch needs MainActivity; under any other host this
                                // choice only closes the dialog.
                                if (getActivity() != null && getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).selectPage(1);
                                }
                                break;

                            default:
                                break;
                        }
                        // The dialog is closed after any choice, including an unknown index.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(null, null)
                .create();
        dialog.show();
    }

    private boolean handleMenuItem(MenuItem item) {
        // Items are matched by id here, while initViews and the show-mode event look items up by
        // position.
        switch (item.getItemId()) {
            case R.id.action_search: // 搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.action_wifi_transfer: // wifi传书
                WifiTransferBookActivity.start(getActivity());
                break;
            case R.id.action_local_novel: // 导入本地
                openLocalNovel();
                break;
            case R.id.action_custom_book: // 自定义书籍
                CustomBookActivity.start(getActivity());
                break;
            case R.id.action_add_group: // 新建收藏分组
                showAddGroupDialog();
                break;
            case R.id.action_donate: // 打赏
                startActivity(new Intent(getActivity(), DonateActivity.class));
                break;
            case R.id.action_show_mode: // 切换模式

                // The stored mode flips between 0 and 1, and any stored value other than 0 becomes
                // 0. For example, a stored 1 gives 0, so list mode is built and the item title
                // changes to the grid choice.
                int mode = SettingsManager.getInstance().getBookSelfMode();
                if (mode == 0) {
                    mode = 1;
                } else {
                    mode = 0;
                }
                setShowMode(item, mode);
                break;
            case R.id.action_night_mode: // 切换夜间模式
                if (getActivity() != null) {
                    // The stored flag is changed before the skin is applied, so both agree; the
                    // title then offers the mode a next tap would switch to.
                    boolean isNight = SettingsManager.getInstance().isNight();
                    SettingsManager.getInstance().setNight(!isNight);
                    SkinUtils.setNightMode(!isNight);
                    item.setTitle(!isNight ? "日间模式" : "夜间模式");
                }
                break;
            default:
                break;
        }

        return true;
    }

    private void showAddGroupDialog() {
        // The layout's root view is cast straight to EditText, so dialog_view_edit must have an
        // EditText as its root.
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_edit, null);
        final EditText input = (EditText) dialogView;
        input.setHint("分组名称");
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("创建分组")
                .setView(input)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden through the input's window token before the name
                        // is checked.
                        if (getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                        }
                        String title = input.getText().toString().trim();
                        // A name that is empty after trimming only shows a toast and saves
                        // nothing.
                        if (TextUtils.isEmpty(title)) {
                            ToastUtils.show("请输入分组名称");
                        } else {
                            // A new group is saved, then refreshBooks(false) reloads the shelf so
                            // the group row appears.
                            RecommendBookDBManager.getInstance().saveRecommendGroup(title);
                            refreshBooks(false);
                            dialog.dismiss();
                        }

                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void openLocalNovel() {
        // With no attached activity, nothing is done and no permission is requested.
        if (null == getActivity()) {
            return;
        }
        StoragePermissionHelper permissionHelper = new StoragePermissionHelper(getActivity());
        permissionHelper.setOnPermissionGrantedListener(new StoragePermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onGranted() {
                openFileSystem();
            }
        });
        // Below Android 6.0 storage access is granted at install time, so the file browser opens
        // directly. From 6.0 on it opens now if the permission is held; otherwise it opens from
        // onGranted after the request is accepted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openFileSystem();
        } else {
            if (permissionHelper.hasPermission()) {
                openFileSystem();
            } else {
                permissionHelper.requestPermission();
            }
        }
    }

    private void openFileSystem() {
        // This can run later from the permission callback, when the fragment may be detached.
        if (null == getActivity()) {
            return;
        }
        startActivity(new Intent(getActivity(), FileSystemActivity.class));
    }

    // 设置展示模式
    private void setShowMode(MenuItem item, int mode) {
        // Each call saves the mode and rebuilds the adapter. List mode uses a linear layout with a
        // divider whose visibility is decided by the adapter, and hides the header. Grid mode uses
        // three columns, removes the divider and refreshes the header. The item title names the
        // other mode.
        showMode = mode;
        if (mode == 0) {
            SettingsManager.getInstance().setBookSelfMode(0);
            adapter = new BookshelfAdapter(getActivity());
            // The adapter is attached before its data is set; books may be the list the previous
            // adapter was using.
            recyclerView.setAdapter(adapter);
            adapter.setData(books);
            divider = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                    .color(getColor(R.color.novel_theme_line_color))
                    .visibilityProvider(adapter)
                    .build();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(divider);
            gridHeadView.setVisibility(View.GONE);
            item.setTitle("宫格显示");
        } else {
            SettingsManager.getInstance().setBookSelfMode(1);
            adapter = new ListBookAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            adapter.setData(books);
            // Three books per row in grid mode; the divider built for list mode is removed so it
            // does not draw between grid cells.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.removeItemDecoration(divider);
            gridHeadView.setVisibility(View.VISIBLE);
            refreshHeadView();
            item.setTitle("列表显示");
        }
        // Listeners are set again because the adapter set above is a new instance.
        setAdapterListeners();
    }

    /**
     * Clicks from both batch-bar texts arrive here by view id; any other id falls through to the
     * default branch.
     */
    @Override
    public void onViewClick(int viewId) {
        super.onViewClick(viewId);
        switch (viewId) {
            case R.id.fragment_main_bookself_bottom_allselected_text:
                toggleSelectAll();
                break;
            case R.id.fragment_main_bookself_bottom_del_text:
                deleteSelected();
                break;

            default:
                break;
        }
    }

    private void toggleSelectAll() {
        // The flag flips first, and every item the adapter holds is marked with it. For example,
        // the first tap checks all books and the label then offers to cancel select-all.
        allSelected = !allSelected;
        String selectAll = getResources().getString(R.string.selected_all);
        String cancelAll = getResources().getString(R.string.cancel_selected_all);
        allSelectedText.setText(allSelected ? cancelAll : selectAll);
        for (RecommendBook book : adapter.getData()) {
            book.isCheckBoxSelected = allSelected;
        }
        // A full redraw is needed because every row's checkbox may have changed.
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        // The books to delete are the checked items among the adapter's current data.
        List<RecommendBook> deleteBooks = new ArrayList<>();
        for (RecommendBook book : adapter.getData()) {
            if (book.isCheckBoxSelected) {
                deleteBooks.add(book);
            }
        }
        // With nothing checked a toast explains why; otherwise the confirm dialog gets the checked
        // books.
        if (deleteBooks.isEmpty()) {
            showToast(getResources().getString(R.string.has_not_selected_delete_book));
        } else {
            showRemoveBookDialog(deleteBooks);
        }

    }

    @Override
    protected void loadData() {
        // Once the recommend flag is set, the shelf loads from local storage and the network
        // update may show its toasts. Before that, a recommended list is fetched once to fill the
        // shelf.
        if (SettingsManager.getInstance().isShowRecommend()) {
            refreshBooks(true);
        } else {
            loadRecommendBooks();
        }
    }

    private void refreshBooks(boolean ignoreNoUpdate) {
        // The repository's sorted list replaces books and the adapter data only when an adapter
        // exists. A non-empty shelf also sets the recommend flag, so later starts skip the
        // recommendation fetch.
        if (adapter != null) {
            List<RecommendBook> books = BookshelfRepository.getInstance().getSortedRecommendBooks();
            if (books != null && books.size() > 0) {
                SettingsManager.getInstance().enableShowRecommend();
            }
            this.books = books;
            adapter.refreshData(false, books);

        }
        // The network update runs even when there is no adapter; with ignoreNoUpdate false it
        // shows no update toasts.
        updateBooksFromNet(ignoreNoUpdate);
        // In grid mode the header is refreshed too, because the recent book or its record may have
        // changed.
        if (showMode == 1) {
            refreshHeadView();
        }
    }

    private void loadRecommendBooks() {
        // The arguments are passed to the use case as they stand.
        RecommendUseCase task = new RecommendUseCase("male", true);
        execute(task, new ResultSubscriber<Recommend>() {
            @Override
            protected void onSuccess(Recommend data, int source) {
                // A null result or an empty list leaves the shelf and the flag unchanged.
                if (data != null) {
                    List<RecommendBook> books = data.books;
                    if (books != null && !books.isEmpty()) {
                        // Kept on the shelf, so the next start still shows them.
                        RecommendBookDBManager.getInstance().saveRecommendBookList(books);
                        // The saved list also becomes the adapter data and books, so a later mode
                        // switch shows it.
                        BookSelfFragment.this.books = books;
                        adapter.setData(books);
                        SettingsManager.getInstance().enableShowRecommend();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onCompleted() {
                // The pull-to-refresh animation is ended here.
                refreshLayout.finishRefresh();
            }
        });
    }

    private void updateBooksFromNet(boolean ignoreNoUpdate) {
        // The update works on the unsorted list; the sorted list is read again when the update
        // completes.
        final List<RecommendBook> books = BookshelfRepository.getInstance().getRecommendBooks();
        if (books == null || books.size() == 0) {
            // On an empty shelf, ignoreNoUpdate true shows the empty-shelf toast and ends the
            // refresh as failed; false returns without any message.
            if (ignoreNoUpdate) {
                showToast("书架空空如也...");
                refreshLayout.finishRefresh(false);
            }
            return;
        }
        final UpdateBooksUseCase task = new UpdateBooksUseCase(books);
        execute(task, new AutoCompleteCallback() {

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onCompleted() {
                // The sorted list is read again because the update may change chapters and order.
                // An empty or null result keeps the books already shown.
                List<RecommendBook> recommendBooks = BookshelfRepository.getInstance().getSortedRecommendBooks();
                if (recommendBooks != null && !recommendBooks.isEmpty()) {
                    BookSelfFragment.this.books = recommendBooks;
                    adapter.setData(recommendBooks);
                }
                // A count of 1 shows the updated message; any other count of zero or more shows
                // the no-update message. A negative count, or ignoreNoUpdate false, shows nothing.
                int count = task.getUpdateResult();
                if (ignoreNoUpdate && count >= 0) {
                    if (count == 1) {
                        showToast("小說已更新");
                    } else {
                        showToast("你追的小說沒有更新");
                    }
                }
                // The refresh animation ends here whether or not a toast was shown.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onNext(Object  data) {

            }
        });
    }

    private void onRefresh() {
            // Only the network update runs here, with update toasts on; the repository reload
            // happens in its completion callback.
            updateBooksFromNet(true);
    }

    /**
     * The mode stored in settings is compared with the mode on screen, and the views are rebuilt
     * only when they differ; this avoids replacing the adapter for an event that changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBookSelfShowMode(BookSelfShowModeEvent event) {
        int mode = SettingsManager.getInstance().getBookSelfMode();
        if (mode != showMode) {
            // 切换mode
            MenuItem item = toolbar.getMenu().getItem(2);
            if (item != null) {
                setShowMode(item, mode);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the EventBus registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    private void showGroupLongClickDialog(final RecommendBook book) {
        // The group is identified by the groupId carried on the row's book object.
        final boolean isTop = RecommendBookDBManager.getInstance().isGroupTop(book.groupId);
        String[] groupItemLongClickChoice = getResources().getStringArray(R.array.recommend_group_item_long_click_choice_local);
        // When the group is pinned, the first entry reads as unpinning; choosing it passes the
        // opposite of the current state.
        if (isTop) {
            groupItemLongClickChoice[0] = "取消置顶";
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(book.groupName)
                .setItems(groupItemLongClickChoice, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: { // 置顶
                                // Index 0 toggles pinning and reloads the shelf, so the group
                                // moves to its new place in the sorted list.
                                RecommendBookDBManager.getInstance().topGroup(book.groupId, !isTop);
                                refreshBooks(false);
                                break;
                            }
                            case 1: { // 重命名
                                showRenameGroupDialog(book);
                                break;
                            }
                            case 2: { // 删除分组
                                showRemoveGroupDialog(book);
                                break;
                            }
                        }
                    }
                })
                .setNegativeButton(null, null)
                .create();
        dialog.show();
    }

    private void showRenameGroupDialog(final RecommendBook book) {
        final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_edit, null);
        // The same one-EditText layout is used as in showAddGroupDialog, so its root must be an
        // EditText.
        final EditText input = (EditText) dialogView;
        input.setHint("分组名称");
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("修改分组名称")
                .setView(input)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                        }
                        String groupName = input.getText().toString().trim();
                        if (TextUtils.isEmpty(groupName)) {
                            ToastUtils.show("请输入分组名称");
                        } else {
                            // The new name is set on the row's object and that object is saved,
                            // then the shelf is reloaded to show it.
                            book.setGroupName(groupName);
                            RecommendBookDBManager.getInstance().saveRecommendBook(book);
                            refreshBooks(false);
                            dialog.dismiss();
                        }

                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showRemoveGroupDialog(final RecommendBook book) {
        // The one-element array holds the checkbox state and starts unchecked. removeGroup
        // receives the array itself, so it reads the state as it is at confirm time.
        final boolean[] removeBooksToo = { false };
        new AlertDialog.Builder(getActivity())
                .setTitle("移除所选分组")
                .setMultiChoiceItems(new String[] {"同时删除分组内的小说"}, removeBooksToo, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each toggle of the checkbox overwrites the single slot.
                        removeBooksToo[0] = isChecked;
                    }
                })
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeGroup(book, removeBooksToo);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create()
                .show();
    }

    /**
     * 书架页长按弹出对话框，置顶/取消置顶，删除书籍
     */
    private void showItemLongClickDialog(int position) {
        // Storage books get a five-entry menu without detail and caching, and other books get
        // seven entries. Each index in the switches below must match the order of its string
        // array.
        final RecommendBook book = adapter.getItem(position);
        if (book == null) {
            return;
        }
        // The pin state is read once when the menu opens, and choosing index 0 sets the opposite.
        final boolean isTop = BookshelfRepository.getInstance().isTopBook(book._id);
        String[] choices;
        DialogInterface.OnClickListener listener;
        if (book.isFromSD) {
            choices = getResources().getStringArray(R.array.recommend_item_long_click_choice_local);

            listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: { // 置顶
                            BookshelfRepository.getInstance().setTop(book._id, !isTop);
                            refreshBooks(false);
                            break;
                        }
                        case 1: {// 删除书籍
                            List<RecommendBook> deleteBooks = new ArrayList<>();
                            deleteBooks.add(book);
                            showRemoveBookDialog(deleteBooks);
                            break;
                        }
                        case 2: { // 批量删除
                            showBottomLayout();
                            break;
                        }
                        case 3: { // 移入分组
                            showMoveToGroupDialog(book);
                            break;
                        }
                        case 4: { // 移入养肥区
                            moveBookToFattenGroup(book);
                            break;
                        }
                    }
                    // The dialog is closed after any choice, including indexes outside the switch.
                    dialog.dismiss();
                }
            };
        } else {
            choices = getResources().getStringArray(R.array.recommend_item_long_click_choice);

            listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: { // 置顶
                            BookshelfRepository.getInstance().setTop(book._id, !isTop);
                            refreshBooks(false);
                            break;
                        }
                        case 1: {// 查看详情
                            BookDetailActivity.start(getActivity(), book._id);
                            break;
                        }
                        case 2: { // 缓存整本
                            BookDownloader.getInstance().cacheBook(book);
                            break;
                        }
                        case 3: {// 删除书籍
                            List<RecommendBook> deleteBooks = new ArrayList<>();
                            deleteBooks.add(book);
                            showRemoveBookDialog(deleteBooks);
                            break;
                        }
                        case 4: { // 批量删除
                            showBottomLayout();
                            break;
                        }
                        case 5: { // 移入分组
                            showMoveToGroupDialog(book);
                            break;
                        }
                        case 6: { // 移入养肥区
                            moveBookToFattenGroup(book);
                            break;
                        }
                    }
                    dialog.dismiss();
                }
            };
        }
        // Index 0 is the pin entry in both menus, so its text changes when the book is already
        // pinned.
        if (isTop) {
            choices[0] = "取消置顶";
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(book.title)
                .setItems(choices, listener)
                .setNegativeButton(null, null)
                .create();
        dialog.show();
    }

    private void showMoveToGroupDialog(final RecommendBook book) {
        // Groups are loaded as RecommendBook rows whose groupName and groupId describe the group.
        final List<RecommendBook> groups = RecommendBookDBManager.getInstance().getAllRecommendGroupList();
        if (CollectionUtils.isEmpty(groups)) {
            // With no groups, the user is offered the create-group dialog; the book is not moved
            // in that case.
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("暂无分组，是否要创建分组")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showAddGroupDialog();
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();

        } else {
            // names is built in the same order as groups, so the tapped index picks the matching
            // groupId.
            final List<String> names = new ArrayList<>();
            for (RecommendBook group : groups) {
                names.add(group.groupName);
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle("移入书籍至")
                    .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String groupId = groups.get(which).groupId;
                            moveBookToGroup(book, groupId);
                        }
                    })
                    .setNegativeButton(null, null)
                    .create()
                    .show();
        }
    }

    private void moveBookToGroup(RecommendBook book, String group) {
        // The repository updates the book's group, then the shelf is reloaded to show the move.
        BookshelfRepository.getInstance().setBookGroup(book, group);
        refreshBooks(false);
    }

    private void moveBookToFattenGroup(RecommendBook book) {
        // The fatten group uses a fixed id and is created with its display name on first use, so
        // later moves find it and do not create it again.
        RecommendBook group = RecommendBookDBManager.getInstance().getRecommendGroup("group_fatten");
        if (group == null) {
            RecommendBookDBManager.getInstance().saveRecommendGroup("group_fatten", "养肥区");
        }
        BookshelfRepository.getInstance().setBookGroup(book, "group_fatten");
        refreshBooks(false);
    }

    /**
     * 删除所选图书的对话框
     */
    private void showRemoveBookDialog(final List<RecommendBook> deleteBooks) {
        // The delete-cache option starts checked, so confirming without touching it also removes
        // the local cache.
        final boolean[] removeCacheSelected = { true };
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.remove_selected_book))
                .setMultiChoiceItems(new String[] {getResources().getString(R.string.delete_local_cache)},
                        removeCacheSelected, new DialogInterface.OnMultiChoiceClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                removeCacheSelected[0] = isChecked;
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeBooks(deleteBooks, removeCacheSelected);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create()
                .show();
    }

    private void removeBooks(final List<RecommendBook> deleteBooks, final boolean[] removeCacheSelected) {
        // The loading view is shown before the work moves to an IO thread, and is hidden in
        // onCompleted on the main thread.
        showLoading();
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The cache flag is read when the job runs, which is after the dialog's confirm.
                BookshelfRepository.getInstance().removeRecommendBooks(deleteBooks, removeCacheSelected[0]);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // do nothing
            }

            @Override
            public void onNext(Boolean result) {
                showToast("成功移除书籍");
                // Only the removed books are taken out of the adapter, and batch mode is left if
                // the bar is showing.
                adapter.removeItems(deleteBooks);
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    hideBottomLayout();
                }
            }
        });
    }

    /**
     * The flag array is the one filled by showRemoveGroupDialog. True deletes the group's books
     * together with their cache; false keeps them and only detaches them from the group.
     */
    private void removeGroup(final RecommendBook group, final boolean[] removeBooksToo) {
        showLoading();
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // 删除分组
                RecommendBookDBManager.getInstance().deleteRecommendGroup(group.groupId);
                // 同时删除分组内的书，或将书移出分组
                boolean deleteBooksToo = removeBooksToo[0];
                List<RecommendBook> groupBooks = RecommendBookDBManager.getInstance().getRecommendBookList(group.groupId);
                if (deleteBooksToo) {
                    // With the option checked, the group's books are removed together with their
                    // cache.
                    BookshelfRepository.getInstance().removeRecommendBooks(groupBooks, true);
                } else {
                    // 将分组内的书移出
                    for (RecommendBook book : groupBooks) {
                        // An empty groupId puts the book back on the main shelf; each book is
                        // saved one at a time.
                        book.groupId = "";
                        RecommendBookDBManager.getInstance().saveRecommendBook(book);
                    }
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // do nothing
            }

            @Override
            public void onNext(Boolean result) {
                showToast("成功移除分组");
                // The whole shelf is reloaded because both the group row and its member books
                // changed.
                refreshBooks(false);
            }
        });
    }

    /*************************** 一些动画 **********************************/
    private void initAnimations() {
        // A null first animation means none are loaded yet, so the four are loaded together only
        // once.
        if (slideTopIn == null) {
            slideTopIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_in);
            slideTopOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_out);
            slideBottomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
            slideBottomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
            slideTopOut.setDuration(150);
            slideBottomOut.setDuration(150);
        }
    }

    private void showBottomLayout() {
        // Under MainActivity the tab bar is toggled and paging is turned off, so the user cannot
        // swipe away from the page while selecting.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity main = (MainActivity) getActivity();
            main.toggleTabBar();
            main.setScrollEnabled(false);
        }
        bottomLayout.startAnimation(slideBottomIn);
        bottomLayout.setVisibility(View.VISIBLE);
        // Pull-to-refresh is off while the bar shows, so a refresh cannot reload the list under
        // the selection.
        refreshLayout.setEnabled(false);

        if (adapter != null) {
            // Every row shows its checkbox, and long presses are turned off so the per-book menu
            // cannot open during selection.
            for (RecommendBook book : adapter.getData()) {
                book.isShowCheckBox = true;
            }
            adapter.notifyDataSetChanged();
            adapter.setLongClickEnabled(false);
        }
    }

    private void hideBottomLayout() {
        // It acts only when the bar is visible, so the tab-bar toggle stays paired with the one in
        // showBottomLayout.
        if (bottomLayout.getVisibility() == View.VISIBLE) {

            if (getActivity() != null && getActivity() instanceof MainActivity) {
                MainActivity main = (MainActivity) getActivity();
                main.toggleTabBar();
                main.setScrollEnabled(true);
            }
            bottomLayout.startAnimation(slideBottomOut);
            bottomLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);

            if (adapter != null) {
                // The checkboxes are hidden and long presses are turned back on for the next
                // normal use.
                for (RecommendBook book : adapter.getData()) {
                    book.isShowCheckBox = false;
                }
                adapter.setLongClickEnabled(true);
            }
        }
    }
    /** 下载事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadMessage(DownloadTaskInfo downloadTaskInfo){
           // The message carried by each download event is shown as a toast on the main thread.
           showToast(downloadTaskInfo.message);
    }

    /**展示下载进度*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDownProgress(DownloadItem downloadItem) {
    }

    /**
     * Lets the host ask whether batch-delete mode is on.
     */
    public boolean isBottomLayoutVisible() {
        return bottomLayout.getVisibility() == View.VISIBLE;
    }

    public void hideBottomLayoutIfShown() {
        // A second call does nothing, because hideBottomLayout acts only while the bar is visible.
        if (isBottomLayoutVisible()) {
            hideBottomLayout();
        }
    }
}
