/*
 * Shows one comic's detail screen: cover, title, author and type, description, a collect toggle, a
 * read button and one chapter grid per chapter group. The link URL and title arrive through the
 * intent. loadData then starts three separate queries, for collected state, reading record and
 * detail, whose callbacks fill the views and store readRecord and detail. doRead and toggleCollect
 * do nothing until detail is set, and showDetail renders chapters with whatever readRecord holds
 * at that moment. ReadRecordEvent posts over EventBus replace the record and redraw the chapters
 * while the activity is registered.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.pelrevex.comic.lib.AdManager;
import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.event.CollectChangedEvent;
import com.pelrevex.comic.lib.event.ReadRecordEvent;
import com.pelrevex.comic.lib.ad.AdController;
import com.pelrevex.comic.lib.db.manager.CollectManager;
import com.pelrevex.comic.lib.db.manager.ReadRecordManager;
import com.pelrevex.comic.lib.db.bean.ReadRecord;
import com.pelrevex.comic.lib.ui.activity.base.BaseActivity;
import com.pelrevex.comic.lib.ui.activity.read.ReaderActivity;
import com.pelrevex.comic.lib.ui.adapter.ChapterAdapter;
import com.pelrevex.comic.lib.usecase.bean.ComicChaptersBean;
import com.pelrevex.comic.lib.usecase.bean.ComicDetailBean;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;
import com.pelrevex.comic.lib.usecase.fetch.ComicDetailRequest;
import com.pelrevex.comic.lib.utils.CollectionUtils;
import com.pelrevex.comic.lib.utils.ScreenUtils;
import com.pelrevex.comic.lib.utils.ToastUtils;
import com.pelrevex.comic.lib.widget.GridSpacingItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class ComicDetailActivity extends BaseActivity {

    @BindView(ComicResources.id.activity_comic_detail_app_bar)
    AppBarLayout mAppBarLayout;

    @BindView(ComicResources.id.activity_comic_detail_top_title_text)
    TextView mTopTitleText;

    @BindView(ComicResources.id.activity_comic_detail_top_image)
    public ImageView mComicImageView;

    @BindView(ComicResources.id.activity_comic_detail_top_title)
    public TextView mTitleTextView;
    @BindView(ComicResources.id.activity_comic_detail_top_subtitle)
    public TextView mTypeTextView;

    @BindView(ComicResources.id.activity_comic_detail_top_back_btn)
    public ImageView mBackBtn;
    @BindView(ComicResources.id.activity_comic_detail_star_btn_text)
    public TextView mCollectBtnText;
    @BindView(ComicResources.id.activity_comic_detail_star_btn)
    public LikeButton mCollectBtn;
    @BindView(ComicResources.id.activity_comic_detail_read_btn)
    public TextView mReadBtn;

    @BindView(ComicResources.id.activity_comic_detail_desc)
    public TextView mDescTextView;

    @BindView(ComicResources.id.activity_comic_detail_chapters_container)
    public LinearLayout mChaptersContainer;
    @BindView(ComicResources.id.bannerContainer)
    public ViewGroup bannerContainer;

    /**
     * Key for the collect lookup, the read-record lookup and the detail request; it comes from the
     * comicLinkUrl extra.
     */
    private String linkUrl;
    private String title;

    /**
     * Last reading position, or null when there is none. It is set by the record query and by
     * syncRecord, and read by doRead and by the chapter adapters.
     */
    private ReadRecord readRecord;
    /**
     * Set only by a successful detail response with a non-null bean; until then the read and
     * collect actions are inert.
     */
    private ComicDetailBean detail;

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        if (intent != null) {
            linkUrl = intent.getStringExtra("comicLinkUrl");
            title = intent.getStringExtra("comicTitle");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ComicResources.layout.comic_activity_comic_detail);
        // Registered here and unregistered in onDestroy; syncRecord only receives events in
        // between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        // The intent title fills both views before detail loads; showDetail later overwrites
        // mTitleTextView with info.title.
        mTopTitleText.setText(title);
        mTitleTextView.setText(title);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();

                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses, so the top title is hidden while expanded.
                if (verticalOffset == 0) {
                    mTopTitleText.setAlpha(0.0f);
                } else {
                    // Fade the top title in steps of 0.1 as the bar collapses.
                    float alpha = Math.abs(Math.round(1.0f * verticalOffset / totalScrollRange * 10)) / 10f;
                    // Example: scroll range 400 and verticalOffset = -150 give -150/400*10 = -3.75,
                    // rounded to -4, so alpha 0.4; at verticalOffset = -400 alpha is 1.0.
                    mTopTitleText.setAlpha(alpha);
                }
            }
        });

        // MATRIX scale type makes the view draw with the matrix below. postScale applies after the
        // translate, so the 100 px upward shift becomes 68 px and the image is squeezed vertically
        // to 0.68.
        mComicImageView.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        matrix.setTranslate(0.0f, -100f);
        matrix.postScale(1.0f, 0.68f);
        mComicImageView.setImageMatrix(matrix);

        // The controller may be null, and then no banner is put into bannerContainer.
        AdController adController = AdManager.getController();
        if (adController != null && !adController.isAdReady()) {
            adController.showAdInto(this, bannerContainer);
        }
    }

    @OnClick(ComicResources.id.activity_comic_detail_top_back_btn)
    public void clickBack() {
        finish();
    }

    /**
     * Adds or removes the comic through CollectManager; each onNext posts CollectChangedEvent and
     * sets the label to match collect. Errors are ignored, so the label is left as it was. An add
     * passes infoBean with empty strings and 0L for the other arguments, and a removal is keyed by
     * infoBean.linkUrl; without detail nothing is saved.
     */
    private void toggleCollect(final boolean collect) {
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object result) {
                //状态改变
                EventBus.getDefault().post(new CollectChangedEvent());
                mCollectBtnText.setText(collect ? "已收藏" : "收藏");
            }
        };

        if (detail != null) {
            if (collect) {
                CollectManager.getInstance().addCollect(detail.infoBean, "", "", 0L, subscriber);
            } else {
                CollectManager.getInstance().removeCollect(detail.infoBean.linkUrl, subscriber);
            }
        }
    }

    @OnClick(ComicResources.id.activity_comic_detail_read_btn)
    public void doRead() {
        // Nothing can be opened until a detail with at least one chapter group has loaded.
        if (detail == null || CollectionUtils.isEmpty(detail.chaptersBeans)) {
            return;
        }

        // With a record, the chapter group whose title equals the record's chapterListTitle opens
        // at the record's chapterId, and nothing happens if no title matches. Without a record,
        // the first group opens at chapter 0.
        if (readRecord != null) {
            int chapterId = readRecord.chapterId;
            String chapterListTitle = readRecord.chapterListTitle;
            ComicChaptersBean chosenBean = null;
            for (ComicChaptersBean bean : detail.chaptersBeans) {
                if (bean.title.equals(chapterListTitle)) {
                    chosenBean = bean;
                    break;
                }
            }
            if (chosenBean != null) {
                ReaderActivity.start(this, detail.infoBean, chosenBean, chapterId, chosenBean.title);
            }
        } else {
            ComicChaptersBean chapterBean = detail.chaptersBeans.get(0);
            ReaderActivity.start(this, detail.infoBean, chapterBean, 0, chapterBean.title);
        }
    }

    /**
     * Four-column grid in which position 0 spans the whole row and every other item one column,
     * with 10 dp spacing for 4 columns and nested scrolling off.
     */
    private void setupChapterList(RecyclerView recyclerView, ChapterAdapter adapter) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                if (position == 0) {
                    return 4;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, ScreenUtils.dpToPx(10F), 4));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Empty; the requests are started from loadData.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void loadData() {
        super.loadData();
        // Nothing here orders the three requests' callbacks against each other, so showDetail uses
        // readRecord as it stands when the detail arrives.
        CollectManager.getInstance().isCollected(linkUrl, new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object result) {
                // The like and click listeners are attached only after setLiked has applied the
                // stored state, so restoring that state cannot call toggleCollect.
                final Boolean isLiked = (Boolean) result;
                mCollectBtn.setLiked(isLiked);
                mCollectBtnText.setText(isLiked ? "已收藏" : "收藏");
                mCollectBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        toggleCollect(true);
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        toggleCollect(false);
                    }
                });
                mCollectBtnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the label taps the button, which flips it and saves the change.
                        mCollectBtn.performClick();
                    }
                });
            }
        });

        ReadRecordManager.getInstance().queryRecord(linkUrl, new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object result) {
                ReadRecord record = (ReadRecord) result;
                readRecord = record;
                // A null record gives the start-reading label; otherwise the label is the continue
                // prefix followed by the record's chapter name.
                if (readRecord == null) {
                    mReadBtn.setText("开始阅读");
                } else {
                    mReadBtn.setText("续看" + record.chapterName);
                }
            }
        });

        // A failure shows the error text and a null bean shows a parse-error message; in both
        // cases detail stays null.
        execute(new ComicDetailRequest(linkUrl), new ChapterInfoSubscriber<ComicDetailBean>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            protected void onSuccess(ComicDetailBean detail, int fromTag) {
                if (detail == null) {
                    ToastUtils.show("数据解析出错了");
                } else {
                    ComicDetailActivity.this.detail = detail;
                    showDetail(detail);
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void showDetail(ComicDetailBean detail) {
        ComicItemBean info = detail.infoBean;
        // Header fields are filled only when infoBean exists, but chapter groups are still built
        // from chaptersBeans, with info passed to each adapter as it is.
        if (info != null) {
            Glide.with(this).load(info.imageUrl).into(mComicImageView);
            mTitleTextView.setText(info.title);
            mTypeTextView.setText(info.author + " " + info.type);
            mDescTextView.setText(info.desc);
        }
        // Cleared first because showDetail runs again from syncRecord; without this every chapter
        // group would be added a second time.
        mChaptersContainer.removeAllViews();
        List<ComicChaptersBean> chapterBeanList = detail.chaptersBeans;
        if (!CollectionUtils.isEmpty(chapterBeanList)) {
            for (ComicChaptersBean chapter : chapterBeanList) {
                // Each group gets its own inflated RecyclerView and ChapterAdapter, set up with
                // the current readRecord.
                View itemView = LayoutInflater.from(this).inflate(ComicResources.layout.comic_activity_detail_chapter_recyclerview, mChaptersContainer, false);
                RecyclerView list = (RecyclerView) itemView.findViewById(ComicResources.id.recyclerview);
                list.setNestedScrollingEnabled(false);
                ChapterAdapter chapterAdapter = new ChapterAdapter(this);
                setupChapterList(list, chapterAdapter);
                chapterAdapter.setData(info, chapter, readRecord);
                mChaptersContainer.addView(itemView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Events that arrive before detail has loaded are ignored, so
     * readRecord keeps its queried value. Otherwise the event's record replaces readRecord, the
     * chapter grids are rebuilt, and the read label shows the continue text with that chapter
     * name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncRecord(ReadRecordEvent event) {
        if (detail != null) {
            readRecord = event.record;
            showDetail(detail);
            mReadBtn.setText("续看" + readRecord.chapterName);
        }
    }

    /**
     * Puts in the two extras that readIntent reads back under the same keys.
     */
    public static void start(Context context, String title, String linkUrl) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        intent.putExtra("comicTitle", title);
        intent.putExtra("comicLinkUrl", linkUrl);
        context.startActivity(intent);
    }

}
