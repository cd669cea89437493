/*
 * Shows a comic chapter as a pager of page images and records how far the reader got. During
 * setContentView, readIntent takes the comic, its chapter group and the start index, and initViews
 * sets up the pager, seek bar and buttons. initData asks ReadPresenter for the start chapter, and
 * the presenter answers through ReadView callbacks that all call showChapter. PageAdapter fetches
 * each page's picture address when the page is first bound. The fields chapterId and page track
 * what is on screen; onPause saves them as a ReadRecord and posts a ReadRecordEvent after a
 * successful save.
 */
package com.pelrevex.comic.lib.ui.activity.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.db.bean.ReadRecord;
import com.pelrevex.comic.lib.db.manager.ReadRecordManager;
import com.pelrevex.comic.lib.event.ReadRecordEvent;
import com.pelrevex.comic.lib.settings.ReaderSettings;
import com.pelrevex.comic.lib.ui.activity.base.BaseActivity;
import com.pelrevex.comic.lib.ui.dialog.BrightnessDialog;
import com.pelrevex.comic.lib.ui.dialog.ChapterListDialog;
import com.pelrevex.comic.lib.ui.dialog.PreviewSettingDialog;
import com.pelrevex.comic.lib.ui.presenter.ReadPresenter;
import com.pelrevex.comic.lib.ui.view.ReadView;
import com.pelrevex.comic.lib.usecase.bean.ComicChapterInfoBean;
import com.pelrevex.comic.lib.usecase.bean.ComicChaptersBean;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.bean.PicBean;
import com.pelrevex.comic.lib.usecase.fetch.ChapterPicUseCase;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;
import com.pelrevex.comic.lib.utils.BrightnessUtils;
import com.pelrevex.comic.lib.widget.rvp.RecyclerChildFinder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.Subscriber;

/**
 * Reads one chapter group of a comic, a page per item, left-right or up-down. Leaving the screen
 * saves the chapter and page as the comic's read record and posts a ReadRecordEvent.
 */
public class ReaderActivity extends BaseActivity implements ReadView {

    /**
     * Used from initViews on, so these must be set by the time BaseActivity.setContentView runs
     * the hooks.
     */
    RecyclerView mRecyclerView;
    ProgressBar mBatteryProgress;
    TextView mBatteryText;
    TextView mCurrentPageText;
    LinearLayout mTitleLayout;
    TextView mTitleText;
    LinearLayout mBottomLayout;
    ImageView mTocBtn;
    ImageView mBrightBtn;
    ImageView mSettingBtn;
    TextView prevChapterBtn;
    SeekBar mPageSeekBar;
    TextView nextChapterBtn;

    /**
     * Attached in initData and detached in onDestroy; its results arrive through the ReadView
     * methods below.
     */
    private final ReadPresenter presenter = new ReadPresenter();
    private final PageAdapter adapter = new PageAdapter();
    /**
     * Its orientation decides which centred-child finder the scroll listener uses, and the
     * settings dialog can change that orientation while reading.
     */
    private LinearLayoutManager layoutManager;

    private ComicItemBean comic;
    /**
     * The chapter group passed in; its chapterList also fills the chapter list dialog.
     */
    private ComicChaptersBean chapters;
    private int startChapter;
    /**
     * Copied unchanged into each saved record; it is null when the intent lacks the extra.
     */
    private String chapterListTitle;
    /** The chapter shown (index in the group), -1 before the first one loads. */
    private int chapterId = -1;
    /**
     * Zero-based page in the shown chapter. showChapter resets it, scrolling and the seek bar move
     * it, and onPause saves it as pagePos.
     */
    private int page;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Percent is level times 100 over scale, truncated: level 45 with scale 50 gives 45 *
            // 100 / 50 = 90. A missing level counts as 0 and a missing scale as 100.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            mBatteryProgress.setProgress(level);
            mBatteryText.setText(level + "%");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and brightness are applied before the layout goes in. Automatic brightness
        // copies the system value; otherwise the stored reading brightness is used.
        applyScreenMode(ReaderSettings.getInstance().getScreenMode());
        ReaderSettings settings = ReaderSettings.getInstance();
        BrightnessUtils.setBrightness(this, settings.isAutoBrightness() ? BrightnessUtils.getSystemBrightness(this) : settings.getReadBrightness());
        // Runs readIntent, initViews, initData and loadData, so the first chapter request starts
        // here.
        setContentView(ComicResources.layout.comic_activity_reader);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void readIntent(Intent intent) {
        // The keys match start(); a missing chapterIndex falls back to chapter 0.
        comic = (ComicItemBean) intent.getSerializableExtra("comic");
        chapters = (ComicChaptersBean) intent.getSerializableExtra("chapters");
        startChapter = intent.getIntExtra("chapterIndex", 0);
        chapterListTitle = intent.getStringExtra("chapterListTitle");
    }

    @Override
    protected void initViews() {
        // The layout is not reversed, and PagerSnapHelper makes every fling stop on a single page.
        layoutManager = new LinearLayoutManager(this, orientation(ReaderSettings.getInstance().getPreviewMode()), false);
        mRecyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The child nearest the centre along the current scroll axis is taken as the
                // current page.
                int position = layoutManager.getOrientation() == LinearLayoutManager.VERTICAL
                        ? RecyclerChildFinder.findVerticallyCenteredPosition(recyclerView)
                        : RecyclerChildFinder.findHorizontallyCenteredPosition(recyclerView);
                // Positions outside the adapter, such as a negative one, leave page unchanged.
                if (position >= 0 && position < adapter.getItemCount()) {
                    page = position;
                    showPageIndex();
                }
            }
        });
        mPageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Acts only when the thumb is released. The progress equals the page index because
                // showChapter set the maximum to the last index.
                page = seekBar.getProgress();
                mRecyclerView.scrollToPosition(page);
                showPageIndex();
            }
        });
        // These clicks go through BaseActivity.onClick to onViewClick by view id.
        prevChapterBtn.setOnClickListener(this);
        nextChapterBtn.setOnClickListener(this);
        mTocBtn.setOnClickListener(this);
        mBrightBtn.setOnClickListener(this);
        mSettingBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Attaching must come before init and the skip, so that the presenter's answer finds a
        // view to call.
        presenter.attachView(this);
        presenter.init(comic, chapters, startChapter);
        // Loads the start chapter; the result comes back through onChapterLoaded.
        presenter.skipToChapter(startChapter);
    }

    @Override
    protected void onViewClick(int id) {
        if (id == ComicResources.id.activity_preview_bottom_toc_preview_btn) {
            // The presenter decides whether to load a chapter or show the first- or last-chapter
            // tip.
            presenter.prevChapter();
        } else if (id == ComicResources.id.activity_preview_bottom_toc_next_btn) {
            presenter.nextChapter();
        } else if (id == ComicResources.id.activity_preview_bottom_toc) {
            final ChapterListDialog dialog = new ChapterListDialog(this, chapters.chapterList);
            dialog.setOnChapterClickListener(new ChapterListDialog.OnChapterClickListener() {
                @Override
                public void onChapterClick(int position, String name, String url) {
                    // Picking a row closes the dialog and loads that chapter by its position in
                    // the list.
                    dialog.dismiss();
                    presenter.skipToChapter(position);
                }
            });
            dialog.show();
            // Marks the row of the shown chapter by its link.
            dialog.setSelectedUrl(presenter.getChapter(chapterId).chapterLinkUrl);
        } else if (id == ComicResources.id.activity_preview_bottom_bright) {
            new BrightnessDialog(this).show();
        } else if (id == ComicResources.id.activity_preview_bottom_setting) {
            PreviewSettingDialog dialog = new PreviewSettingDialog(this);
            dialog.setOrientationListener(new PreviewSettingDialog.OrientationListener() {
                @Override
                public void onLayoutModeChanged(int mode) {
                    // Layout mode rotates the screen, while flip mode switches the pager between
                    // horizontal and vertical in place.
                    applyScreenMode(mode);
                }

                @Override
                public void onFlipModeChanged(int mode) {
                    layoutManager.setOrientation(orientation(mode));
                }
            });
            dialog.show();
        }
    }

    private void applyScreenMode(int mode) {
        // Mode 1 is landscape; every other value is portrait.
        setRequestedOrientation(mode == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Preview mode 1 pages up-down, any other left-right. */
    private static int orientation(int previewMode) {
        return previewMode == 1 ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
    }

    private void showChapter(int chapterId, ComicChapterInfoBean info) {
        // Setting chapterId here lets onPause start saving, because onPause skips while it is -1.
        this.chapterId = chapterId;
        page = 0;
        mTitleText.setText(presenter.getChapter(chapterId).chapterName);
        // Replaces the pages and their fetched addresses, so a new chapter always opens at page 0.
        adapter.setPages(chapterId, info.pageUrls);
        // Clamped at 0 for an empty chapter; with 20 pages the seek bar runs from 0 to 19.
        mPageSeekBar.setMax(Math.max(adapter.getItemCount() - 1, 0));
        mRecyclerView.scrollToPosition(0);
        showPageIndex();
    }

    private void showPageIndex() {
        // Shown 1-based: page 4 in a chapter of 20 reads 5/20.
        mCurrentPageText.setText((page + 1) + "/" + adapter.getItemCount());
        mPageSeekBar.setProgress(page);
    }

    private void toggleMenu() {
        // Both bars take the new state computed from the title bar, so they stay in step.
        int visibility = mTitleLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        mTitleLayout.setVisibility(visibility);
        mBottomLayout.setVisibility(visibility);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is saved until a chapter has been shown.
        if (chapterId < 0) {
            return;
        }
        // A record is built on every pause, so the saved one follows the last screen left;
        // saveRecord fills comicUrl from comic.
        final ReadRecord record = new ReadRecord();
        record.chapterId = chapterId;
        record.chapterUrl = presenter.getChapter(chapterId).chapterLinkUrl;
        record.chapterName = presenter.getChapter(chapterId).chapterName;
        record.pagePos = page;
        record.chapterListTitle = chapterListTitle;
        ReadRecordManager.getInstance().saveRecord(comic, record, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean saved) {
                // Posted only after a successful save. Errors are dropped, so listeners never
                // receive a record that was not stored.
                EventBus.getDefault().post(new ReadRecordEvent(record));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate. The presenter is detached after BaseActivity
        // has ended the page requests.
        unregisterReceiver(batteryReceiver);
        presenter.detachView();
    }

    public void back() {
        finish();
    }

    @Override
    public void showChapterError() {
        showToast("章节加载失败");
    }

    @Override
    public void showFirstChapterTip() {
        showToast("已经是第一话了");
    }

    @Override
    public void showLastChapterTip() {
        showToast("已经是最后一话了");
    }

    @Override
    public void showNextLoading() {
        showToast("正在加载下一话");
    }

    @Override
    public void showPrevLoading() {
        showToast("正在加载上一话");
    }

    @Override
    public void onChapterLoaded(int chapterId, ComicChapterInfoBean comicChapterInfoBean) {
        // All three load callbacks show the chapter the same way, starting at its first page.
        showChapter(chapterId, comicChapterInfoBean);
    }

    @Override
    public void onPrevChapterLoaded(int chapterId, ComicChapterInfoBean comicChapterInfoBean) {
        showChapter(chapterId, comicChapterInfoBean);
    }

    @Override
    public void onNextChapterLoaded(int chapterId, ComicChapterInfoBean comicChapterInfoBean) {
        showChapter(chapterId, comicChapterInfoBean);
    }

    /**
     * The pages of the shown chapter; each page's picture address is asked for once, when the page
     * is first bound, and loaded with Glide. A tap shows or hides the bars.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The chapter these pages belong to; each answer is checked against it, so a late reply
         * for an earlier chapter is dropped.
         */
        private int chapterId;
        private List<String> pageUrls;
        /**
         * One slot per page. null means the address was never requested, an empty string means
         * requested and waiting, and anything else is the picture address. Its length is the item
         * count, so the pager is empty until setPages.
         */
        private String[] pics = new String[0];

        void setPages(int chapterId, List<String> pageUrls) {
            this.chapterId = chapterId;
            this.pageUrls = pageUrls;
            // A fresh array drops the addresses of the previous chapter.
            pics = new String[pageUrls.size()];
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ComicResources.layout.comic_item_reader_page, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on a page toggles the menu bars.
                    toggleMenu();
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            if (pics[position] == null) {
                // Marked before the request so that rebinding the same page does not ask again.
                pics[position] = "";
                // Runs through the activity's execute, so these requests end when the activity is
                // destroyed.
                execute(new ChapterPicUseCase(chapterId, position, pageUrls.get(position)), new ChapterInfoSubscriber<PicBean>() {
                    @Override
                    protected void onSuccess(PicBean pic, int tag) {
                        // pic.index is the page position the request was made for.
                        // notifyItemChanged rebinds that page, and the rebind now finds the
                        // address.
                        if (pic.chapterId == PageAdapter.this.chapterId) {
                            pics[pic.index] = pic.picUrl;
                            notifyItemChanged(pic.index);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
            }
            // Glide is called only once an address is known; its request follows the activity's
            // lifecycle.
            if (!pics[position].isEmpty()) {
                Glide.with(ReaderActivity.this).load(pics[position]).into(image);
            }
        }

        @Override
        public int getItemCount() {
            return pics.length;
        }
    }

    /**
     * The comic and the chapter group travel as Serializable extras and are read back under the
     * same keys in readIntent.
     */
    public static void start(Context context, ComicItemBean comic, ComicChaptersBean chapters, int chapterIndex, String chapterListTitle) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("comic", comic);
        intent.putExtra("chapters", chapters);
        intent.putExtra("chapterIndex", chapterIndex);
        intent.putExtra("chapterListTitle", chapterListTitle);
        context.startActivity(intent);
    }
}
