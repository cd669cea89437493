/*
 * Shows the details page for one book whose id comes from the intent extra "bookId". loadData and
 * pull-to-refresh each start four separate requests (book detail, hot reviews, recommended book
 * lists and same-category books), and each request fills its own section when it succeeds. The
 * detail result is drawn into the header views and also copied into a RecommendBook snapshot. The
 * table-of-contents, community, author, reader and shelf actions use that snapshot and do nothing
 * until it exists. Shelf membership is read from BookshelfRepository by book id on every resume
 * and after every detail bind, and three inner adapters render the list sections and open other
 * screens when an item is tapped.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BookDetail;
import com.pelrevex.novel.bean.HotReview;
import com.pelrevex.novel.bean.Recommend;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.RecommendBookList;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.usecase.impl.book.BookDetailRequest;
import com.pelrevex.novel.usecase.impl.book.GetHotReviewUseCase;
import com.pelrevex.novel.usecase.impl.book.GetRecommendBookListUseCase;
import com.pelrevex.novel.usecase.impl.book.GetRecommendUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.DateUtils2;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.NumberFormatUtils;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.CustomScrollView;
import com.pelrevex.novel.widget.DrawableCenterButton;
import com.pelrevex.novel.widget.FullyLinearLayoutManager;
import com.pelrevex.novel.widget.XLHRatingBar;
import com.pelrevex.novel.widget.tagview.Tag;
import com.pelrevex.novel.widget.tagview.TagGroup;

import java.util.List;

/**
 * 书籍详情
 */
public class BookDetailActivity extends TitleBarActivity {

    /**
     * Pull-to-refresh container; its listener reloads all four sections, and only the book detail
     * request's completion callback calls finishRefresh on it.
     */
    private SmartRefreshLayout refreshLayout;
    /** 核心ScrollView */
    private CustomScrollView scrollView;
    /** book cover */
    private ImageView coverImage;
    /** title */
    private TextView titleView;
    /** author */
    private TextView authorView;
    /** category */
    private TextView categoryView;
    /** word count */
    private TextView wordCountView;
    /** updated */
    private TextView updatedView;
    
    /**
     * Text and color are set only through updateCollectionButton, so they follow isCollected after
     * every refresh or toggle.
     */
    private DrawableCenterButton collectionButton;
    /**
     * Tapping it opens the reader directly when the book is on the shelf or the transfer statement
     * was already accepted, and otherwise shows the statement dialog first.
     */
    private DrawableCenterButton readButton;
    /** lately followers */
    private TextView followerView;
    /** 追读率 */
    private TextView retentionRatioView;
    /** days word count */
    private TextView dayWordCountView;
    /**
     * Shows at most seven tags (see bindTags); tapping a tag opens the list of books with that
     * tag.
     */
    private TagGroup tagGroup;

    /** brief */
    private TextView introView;
    /** new chapter's full layout */
    private RelativeLayout newChapterLayout;
    /** chapter name */
    private TextView newChapterView;
    /** chapter time */
    private TextView newChapterTimeView;
    /** view all toc */
    private RelativeLayout tocLayout;
    /** chapter count */
    private TextView chapterCountView;
    /** more hot review */
    private TextView hotReviewMoreView;
    /** hot review recycle view **/
    private RecyclerView hotReviewRecyclerView;
    /** hot review layout **/
    private LinearLayout hotReviewLayout;
    /** 讨论区 */
    private RelativeLayout communityLayout;
    /** community title text */
    private TextView communityNameView;
    /** 最新动态数目 */
    private TextView postCountView;
    /** recommend book list text */
    private TextView recommendBookTitleView;
    /** recommend books recycle view **/
    private RecyclerView recommendBookRecyclerView;
    /** recommend books layout **/
    private LinearLayout recommendBookLayout;
    /** 更多同类书籍 */
    private TextView recommendBookMoreView;
    /** recommended book-list title text **/
    private TextView recommendBookListTitleView;
    /** recommended book-lists recycle view **/
    private RecyclerView recommendBookListRecyclerView;
    /** recommended book-lists layout **/
    private LinearLayout recommendBookListLayout;
    /**
     * The adapters are created once in initView and keep whatever list they were last given; later
     * successful loads replace the list wholesale.
     */
    private RecommendBookListAdapter recommendBookListAdapter;
    private RecommendBookAdapter recommendBookAdapter;
    private HotReviewAdapter hotReviewAdapter;

    /** 书籍ID */
    private String bookId = "";
    /** 书籍 */
    private RecommendBook book;
    
    /** 是否已收藏该书 */
    private boolean isCollected = false;
    /** 简介是否展开 */
    private boolean isIntroExpanded = false;

    /**
     * Stores the requested book id; if the extra is absent, getStringExtra yields null, and
     * loadBookDetail's isEmpty check then skips the detail request.
     */
    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent != null) {
            bookId = intent.getStringExtra("bookId");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Content内容
        setContentView(R.layout.activity_book_detail);
    }

    /**
     * Shelf membership is read again on every resume, so a book added or removed on another screen
     * shows the right button text when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCollectionState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance gets the new book id here. The page is then reloaded and scrolled back
        // to the top so the new book's details start from the header. An intent without the extra
        // sets bookId to null. The old book's snapshot is dropped, so its actions wait for the new
        // detail.
        super.onNewIntent(intent);
        parseIntent(intent);
        book = null;
        loadData();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Looks up every view, sets up the three lists with their layout managers, dividers and
     * adapters, and registers this activity as the click listener for the views that onViewClick
     * dispatches on.
     */
    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.activity_book_detail_refresh_layout);
        scrollView = (CustomScrollView) findViewById(R.id.activity_book_detail_scroll);
        coverImage = (ImageView) findViewById(R.id.activity_book_detail_image);
        titleView = (TextView) findViewById(R.id.activity_book_detail_title);
        authorView = (TextView) findViewById(R.id.activity_book_detail_author);
        categoryView = (TextView) findViewById(R.id.activity_book_detail_category);
        wordCountView = (TextView) findViewById(R.id.activity_book_detail_wordcount);
        updatedView = (TextView) findViewById(R.id.activity_book_detail_update);

        collectionButton = (DrawableCenterButton) findViewById(R.id.activity_book_detail_collection);
        readButton = (DrawableCenterButton) findViewById(R.id.activity_book_detail_read);
        followerView = (TextView) findViewById(R.id.activity_book_detail_follower);
        retentionRatioView = (TextView) findViewById(R.id.activity_book_detail_ratio);
        dayWordCountView = (TextView) findViewById(R.id.activity_book_detail_day_wordcount);
        tagGroup = (TagGroup) findViewById(R.id.activity_book_detail_tag_group);

        introView = (TextView) findViewById(R.id.activity_book_detail_intro);
        // Four lines is the collapsed height and matches isIntroExpanded starting as false;
        // toggleIntro switches between this and ten lines.
        introView.setMaxLines(4);
        newChapterLayout = (RelativeLayout) findViewById(R.id.activity_book_detail_new_chapter_item);
        newChapterView = (TextView) findViewById(R.id.activity_book_detail_new_chapter_item_text);
        newChapterTimeView = (TextView) findViewById(R.id.activity_book_detail_new_chapter_item_time);

        tocLayout = (RelativeLayout) findViewById(R.id.activity_book_detail_toc_chapter_item);
        chapterCountView = (TextView) findViewById(R.id.activity_book_detail_toc_chapter_item_text);

        hotReviewMoreView = (TextView) findViewById(R.id.activity_book_detail_hot_review_more);
        hotReviewRecyclerView = (RecyclerView) findViewById(R.id.activity_book_detail_hot_review);
        hotReviewLayout = (LinearLayout) findViewById(R.id.activity_book_detail_hot_review_layout);

        communityLayout = (RelativeLayout) findViewById(R.id.activity_book_detail_community);
        communityNameView = (TextView) findViewById(R.id.activity_book_detail_community_name);
        postCountView = (TextView) findViewById(R.id.activity_book_detail_post);

        recommendBookTitleView = (TextView) findViewById(R.id.activity_book_detail_recommend_book_text);
        recommendBookRecyclerView = (RecyclerView) findViewById(R.id.activity_book_detail_recommend_book_list);
        recommendBookLayout = (LinearLayout) findViewById(R.id.activity_book_detail_recommend_book_layout);
        recommendBookMoreView = (TextView) findViewById(R.id.activity_book_detail_recommend_book_more);

        recommendBookListTitleView = (TextView) findViewById(R.id.activity_book_detail_recommend_booklist_text);
        recommendBookListRecyclerView = (RecyclerView) findViewById(R.id.activity_book_detail_recommend_booklist_list);
        recommendBookListLayout = (LinearLayout) findViewById(R.id.activity_book_detail_recommend_booklist_layout);

        // recyclerView
        hotReviewRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // Four columns, combined with RecommendBookAdapter's cap of eight items, give at most two
        // full rows of covers.
        recommendBookRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recommendBookListRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // Both divider decorations use the theme line color; the same-category grid gets no
        // divider.
        hotReviewRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color)).build());
        recommendBookListRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color)).build());
        // adapter
        hotReviewAdapter = new HotReviewAdapter(this);
        hotReviewRecyclerView.setAdapter(hotReviewAdapter);
        recommendBookListAdapter = new RecommendBookListAdapter(this);
        recommendBookListRecyclerView.setAdapter(recommendBookListAdapter);
        recommendBookAdapter = new RecommendBookAdapter(this);
        recommendBookRecyclerView.setAdapter(recommendBookAdapter);

        // click event
        authorView.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        introView.setOnClickListener(this);
        hotReviewMoreView.setOnClickListener(this);
        recommendBookMoreView.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        newChapterLayout.setOnClickListener(this);
        tocLayout.setOnClickListener(this);

        // refresh event
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadAll(false);
            }
        });
        
        // 支持搜索其他同标签书籍
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                BooksByTagActivity.start(BookDetailActivity.this, tag);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("书籍详情");
    }

    /**
     * Cases are keyed by the view ids registered in initView; most of them need the loaded book.
     */
    @Override
    protected void onViewClick(int id) {
        super.onViewClick(id);
        switch (id) {
            // click event
            case R.id.activity_book_detail_author:
                openAuthorBooks();
                break;
            case R.id.activity_book_detail_collection:
                toggleCollection();
                break;
            case R.id.activity_book_detail_read:
                onReadClick();
                break;
            case R.id.activity_book_detail_intro:
                toggleIntro();
                break;
                
            case R.id.activity_book_detail_toc_chapter_item:
                if (book != null) {
                    BookTocActivity.start(this, bookId, book);
                }
                break;
            case R.id.activity_book_detail_new_chapter_item:
                openReader(true);
                break;
            case R.id.activity_book_detail_hot_review_more:
            // Both ids share one branch; the last argument is 1 for the hot-review "more" link and
            // 0 for the community row, and the community screen receives it along with the book id
            // and title.
            case R.id.activity_book_detail_community:
                if (book != null) {
                    BookDetailCommunityActivity.start(this, bookId, book.title, (id == R.id.activity_book_detail_hot_review_more ? 1 : 0));
                }
                break;
            case R.id.activity_book_detail_recommend_book_more:
                // This action needs only bookId, so it works before the book detail has loaded.
                RecommendBookActivity.start(this, bookId);
                break;
        }
    }

    /**
     * Initial and reloaded loads show the progress overlay, unlike pull-to-refresh.
     */
    @Override
    protected void loadData() {
        loadAll(true /* show progress bar */);
    }

    /**
     * 加载所有界面
     */
    private void loadAll(boolean showProgress) {
        loadBookDetail(showProgress);
        loadHotReviews();
        loadRecommendBookLists();
        loadRecommendBooks();
    }

    /**
     * 加载书籍信息
     */
    private void loadBookDetail(boolean showProgress) {
        // An empty or null id skips the detail request entirely, so no loading overlay is shown
        // and no refresh is finished from here; the other three requests are still sent with the
        // same id.
        if (!TextUtils.isEmpty(bookId)) {
            if (showProgress) {
                showLoading();
            }
            // The detail result drives both the header views and the book snapshot; a null result
            // changes nothing, so a failed reload keeps the previous book on screen.
            execute(new BookDetailRequest(bookId),
                    new ResultSubscriber<BookDetail>() {
                        @Override
                        protected void onSuccess(BookDetail result, int source) {
                            if (result != null) {
                                bindBookDetail(result);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Only the detail request reports errors to the user; the other three
                            // sections fail silently and keep their last state.
                            ToastUtils.show(errorMsg);
                        }
                        
                        @Override
                        public void onCompleted() {
                            hideLoading();
                            refreshLayout.finishRefresh();
                        }
                    }
            );
        }
    }
    
    /**
     * 加载热评
     */
    private void loadHotReviews() {
        // Errors and completion are ignored here; bindHotReviews decides whether the section stays
        // visible.
        execute(new GetHotReviewUseCase(bookId),
                new ResultSubscriber<HotReview>() {
                    @Override
                    protected void onSuccess(HotReview result, int source) {
                        bindHotReviews(result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                    
                    @Override
                    public void onCompleted() {
                    }
                }
        );
    }
    
    /**
     * 加载推荐书单
     */
    private void loadRecommendBookLists() {
        execute(new GetRecommendBookListUseCase(bookId),
                new ResultSubscriber<RecommendBookList>() {
                    @Override
                    protected void onSuccess(RecommendBookList result, int source) {
                        // A null result or a null or empty booklists list hides the whole section;
                        // for example, a response with zero lists hides it rather than showing an
                        // empty frame, and three lists show it with three rows.
                        if (result == null) {
                            recommendBookListLayout.setVisibility(View.GONE);
                        } else {
                            List<RecommendBookList.RecommendBook> books = result.booklists;
                            if (books != null && books.size() != 0) {
                                recommendBookListLayout.setVisibility(View.VISIBLE);
                                recommendBookListAdapter.setBooks(books);
                            } else {
                                recommendBookListLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                    
                    @Override
                    public void onCompleted() {
                    }
                }
        );
    }
    
    /**
     * 加载该书推荐
     */
    private void loadRecommendBooks() {
        execute(new GetRecommendUseCase(bookId),
                new ResultSubscriber<Recommend>() {
                    @Override
                    protected void onSuccess(Recommend result, int source) {
                        // Same visibility rule as the book lists: the section appears only when
                        // result.books has at least one entry, and the adapter then shows up to
                        // eight of them.
                        if (result == null) {
                            recommendBookLayout.setVisibility(View.GONE);
                        } else {
                            List<RecommendBook> books = result.books;
                            if (books != null && books.size() != 0) {
                                recommendBookLayout.setVisibility(View.VISIBLE);
                                recommendBookAdapter.setBooks(books);
                            } else {
                                recommendBookLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                    
                    @Override
                    public void onCompleted() {
                    }
                }
        );
    }
    
    /**
     * 绑定书籍信息
     */
    private void bindBookDetail(BookDetail detail) {
        // The cover field holds a path that is appended to a fixed image host prefix to form the
        // full image address; the other list adapters build their image addresses the same way.
        ImageLoader2.loadImage(this, "http://statics.zhuishushenqi.com" + detail.cover, coverImage);
        titleView.setText(detail.title);
        String authorText = String.format(getString(R.string.book_detail_author), detail.author);
        authorView.setText(authorText);
        String catText = String.format(getString(R.string.book_detail_category), detail.cat);
        categoryView.setText(catText);
        wordCountView.setText(NumberFormatUtils.formatWordCount(detail.wordCount));
        updatedView.setText(DateUtils2.toRelativeTime(detail.updated));
        followerView.setText(String.valueOf(detail.latelyFollower));
        // An empty retention ratio shows "-"; otherwise the value is put into a formatted string
        // resource.
        retentionRatioView.setText(TextUtils.isEmpty(detail.retentionRatio) ? "-" : String.format(getString(R.string.book_detail_retention_ratio), detail.retentionRatio));
        // A negative daily word count shows "-", and zero or more shows the number; for example,
        // -1 shows "-" and 3500 shows "3500".
        dayWordCountView.setText(detail.serializeWordCount < 0 ? "-" : String.valueOf(detail.serializeWordCount));
        
        bindTags(detail.tags);

        introView.setText(detail.longIntro);

        // new chapter
        newChapterView.setText(detail.lastChapter);
        newChapterTimeView.setText(DateUtils2.toRelativeTime(detail.updated));

        // toc chapter
        chapterCountView.setText("共" + detail.chaptersCount + "章");

        // 讨论区
        communityNameView.setText(String.format(getString(R.string.book_detail_community), detail.title));
        postCountView.setText(String.format(getString(R.string.book_detail_post_count), detail.postCount));
        
        // 把书封面等信息保存下来
        book = new RecommendBook();
        book.title = detail.title;
        book._id = detail._id;
        book.cover = detail.cover;
        book.author = detail.author;
        book.chaptersCount = detail.chaptersCount;
        book.lastChapter = detail.lastChapter;
        book.updated = detail.updated;
        
        // Runs after the snapshot exists, so the button state and isCollected match the bookId
        // this detail was loaded for.
        refreshCollectionState();
    }
    
    /**
     * 绑定热评
     */
    private void bindHotReviews(HotReview hotReview) {
        // A null response or an empty review list hides the whole hot-review block, including its
        // "more" link.
        if (hotReview == null) {
            hotReviewLayout.setVisibility(View.GONE);
        } else {
            List<HotReview.Review> reviews = hotReview.reviews;
            if (reviews != null && reviews.size() != 0) {
                hotReviewLayout.setVisibility(View.VISIBLE);
                hotReviewAdapter.setReviews(reviews);
            } else {
                hotReviewLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 绑定标签
     */
    private void bindTags(List<String> tags) {
        // A null or empty list hides the tag group. When there are eight or more tags, only the
        // first seven are kept; for example, 10 tags show 7, 8 tags show 7 and 7 tags show all 7.
        if (tags == null || tags.size() == 0) {
            tagGroup.setVisibility(View.GONE);
        } else {
            tagGroup.setVisibility(View.VISIBLE);
            if (tags.size() >= 8) {
                tags = tags.subList(0, 7);
            }
            // Tag.createTags is asked for exactly as many entries as there are labels, so the two
            // arrays passed to setTags have the same length.
            List<Tag> tagList = Tag.createTags(tags.size());
            tagGroup.setTags(tagList, tags.toArray(new String[tags.size()]));
        }
    }
    
    /**
     * 刷新收藏状态
     */
    private void refreshCollectionState() {
        // The repository is queried by bookId rather than by the snapshot, so this works before
        // the detail has loaded.
        isCollected = BookshelfRepository.getInstance().isRecommendExist(bookId);
        updateCollectionButton(isCollected);
    }

    /**
     * 更新收藏按钮状态
     */
    private void updateCollectionButton(boolean isAdded) {
        // The button shows "join" text in black when the book is not on the shelf, and "remove"
        // text in gray when it is.
        if (!isAdded) {
            collectionButton.setText(R.string.book_detail_join_collection);
            int textColor = getResColor(R.color.novel_common_text_color_black);
            collectionButton.setTextColor(textColor);
        } else {
            collectionButton.setText(R.string.book_detail_remove_collection);
            int textColor = getResColor(R.color.gray);
            collectionButton.setTextColor(textColor);
        }
    }
    
    /**
     * Switches between the four-line collapsed height and a ten-line expanded height; an intro
     * longer than ten lines stays cut off even when expanded.
     */
    private void toggleIntro() {
        if (isIntroExpanded) {
            introView.setMaxLines(4);
            isIntroExpanded = false;
        } else {
            introView.setMaxLines(10);
            isIntroExpanded = true;
        }
    }
    
    /**
     * 打开作者界面
     */
    private void openAuthorBooks() {
        // Spaces are stripped before the author search; for example, "Some Author" becomes
        // "SomeAuthor". Nothing happens until the snapshot exists or when it has no author.
        if (book != null && !TextUtils.isEmpty(book.author)) {
            String author = book.author.replaceAll(" ", "");
            AuthorBookListActivity.start(this, author);
        }
    }

    /**
     * 加入或移除书籍
     */
    private void toggleCollection() {
        // Works only after the detail has loaded, because adding stores the snapshot. The flag and
        // button are updated directly after the repository call instead of being queried again;
        // the next onResume queries the repository again.
        if (book != null) {
            if (isCollected) {
                BookshelfRepository.getInstance().removeRecommendBook(bookId);
                showToast(String.format(getString(R.string.book_detail_has_remove_the_book_shelf), book.title));
                updateCollectionButton(false);
                isCollected = false;
            } else {
                BookshelfRepository.getInstance().addRecommendBook(book);
                showToast(String.format(getString(R.string.book_detail_has_joined_the_book_shelf), book.title));
                updateCollectionButton(true);
                isCollected = true;
            }
        }
    }

    /**
     * The statement dialog is skipped when the book is already on the shelf or the user accepted
     * the statement before; cancelling only closes the dialog.
     */
    private void onReadClick() {
        if (BookshelfRepository.getInstance().isRecommendExist(bookId) || SettingsManager.getInstance().isTransferStatement()) {
            startReading();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.transfer_statement)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("继续阅读", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saving the acceptance first means the dialog is not shown again on
                            // later reads, on this book or any other.
                            SettingsManager.getInstance().setTransferStatement(true);
                            startReading();
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void startReading() {
        openReader(false);
    }

    /**
     * Needs the snapshot. The read button passes false and the new-chapter row passes true as
     * ReadActivity's loadFromDB flag; both start from the last chapter.
     */
    private void openReader(boolean loadFromDB) {
        if (book != null) {
            ReadActivity.startFromLastChapter(this, book, loadFromDB);
        }
    }

    /**
     * Builds the same intent as start, but requires an Activity because RecommendBookAdapter calls
     * it with its context cast to Activity.
     */
    public static void startWithCover(Activity activity, String bookId, ImageView view) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
    }

    public static void start(Context context, String bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("bookId", bookId);
        context.startActivity(intent);
    }

    //---------------------------------------------------------------------

    /**
     * 同个类别推荐书籍的列表适配器
     */
    class RecommendBookAdapter extends RecyclerView.Adapter {
        /**
         * Feeds the four-column grid of same-category books; each cell shows the cover, title and
         * author, and opens that book's details when tapped.
         */
        private Context context;
        private List<RecommendBook> books;

        public RecommendBookAdapter(Context context) {
            this.context = context;
        }

        public void setBooks(List<RecommendBook> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bookdetail_recommend_list, parent, false);
            return new RecommendBookViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecommendBookViewHolder) {
                final RecommendBookViewHolder bookHolder = (RecommendBookViewHolder) holder;
                final RecommendBook book = books.get(position);
                ImageLoader2.loadImage(context, "http://statics.zhuishushenqi.com" + book.cover, bookHolder.cover);
                bookHolder.title.setText(book.title);
                // A missing or empty author shows "未知" so the cell never has a blank author line.
                String author = TextUtils.isEmpty(book.author) ? "未知" : book.author;
                bookHolder.author.setText(author);

                // jumping to book detail
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens another detail page for the tapped book's id; if the same instance
                        // is reused, onNewIntent reloads it with that id.
                        startWithCover((Activity) context, book._id, bookHolder.cover);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Caps the grid at eight cells; for example, 12 books give 8, 5 books give 5, and a
            // null list gives 0.
            return books == null ? 0 : books.size() > 8 ? 8 : books.size();
        }

        class RecommendBookViewHolder extends RecyclerView.ViewHolder {
            ImageView cover;
            TextView title;
            TextView author;

            public RecommendBookViewHolder(View view) {
                super(view);

                cover = (ImageView) view.findViewById(R.id.item_recommend_image);
                title = (TextView) view.findViewById(R.id.item_recommend_title);
                author = (TextView) view.findViewById(R.id.item_recommend_author);
            }
        }
    }

    //---------------------------------------------------------------------

    /**
     * 用到此适配器的界面:BookDetailActivity
     */
    class RecommendBookListAdapter extends RecyclerView.Adapter {
        /**
         * Lists recommended book lists; each row opens that list's detail screen when tapped.
         */
        private Context context;
        private List<RecommendBookList.RecommendBook> books;

        public RecommendBookListAdapter(Context context) {
            this.context = context;
        }

        public void setBooks(List<RecommendBookList.RecommendBook> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_detail_recommend_book_list, parent, false);
            return new RecommendBookListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecommendBookListViewHolder) {
                final RecommendBookListViewHolder vh = (RecommendBookListViewHolder) holder;
                final RecommendBookList.RecommendBook book = books.get(position);
                ImageLoader2.loadImage(context, "http://statics.zhuishushenqi.com" + book.cover, vh.cover);
                vh.title.setText(book.title);
                vh.author.setText(book.author);
                vh.desc.setText(book.desc);
                // The book count is shown raw, and the collector count is first passed through
                // NumberFormatUtils.formatCount.
                vh.bookCountText.setText(String.format(context.getString(R.string.book_detail_recommend_book_list_book_count), book.bookCount));
                vh.collectorCountText.setText(String.format(context.getString(R.string.book_detail_recommend_book_list_collector_count), NumberFormatUtils.formatCount(book.collectorCount)));

                // jump to recommend book-list detail activity
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped entry is copied field by field into the bean that
                        // BookListDetailActivity expects, and its id goes into _id.
                        TopicBookListBean bookList = new TopicBookListBean();
                        bookList._id = book.id;
                        bookList.author = book.author;
                        bookList.bookCount = book.bookCount;
                        bookList.collectorCount = book.collectorCount;
                        bookList.cover = book.cover;
                        bookList.desc = book.desc;
                        bookList.title = book.title;
                        BookListDetailActivity.start(context, bookList);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return books == null ? 0 : books.size();
        }

        class RecommendBookListViewHolder extends RecyclerView.ViewHolder {
            ImageView cover;
            TextView title;
            TextView author;
            TextView desc;
            TextView bookCountText;
            TextView collectorCountText;

            public RecommendBookListViewHolder(View view) {
                super(view);
                cover = (ImageView) view.findViewById(R.id.ivBookListCover);
                title = (TextView) view.findViewById(R.id.tvBookListTitle);
                author = (TextView) view.findViewById(R.id.tvBookAuthor);
                desc = (TextView) view.findViewById(R.id.tvBookListDesc);
                bookCountText = (TextView) view.findViewById(R.id.tvBookCount);
                collectorCountText = (TextView) view.findViewById(R.id.tvCollectorCount);
            }
        }
    }

    //---------------------------------------------------------------------

    /**
     * 用到此适配器的界面:BookDetailActivity
     */
    class HotReviewAdapter extends RecyclerView.Adapter {
        /**
         * Shows hot reviews; tapping a row opens that review's discussion page by review id.
         */
        private Context context;
        private List<HotReview.Review> reviews;

        public HotReviewAdapter(Context context) {
            this.context = context;
        }

        public void setReviews(List<HotReview.Review> reviews) {
            this.reviews = reviews;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_detail_hot_review_list, parent, false);
            return new HotReviewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HotReviewViewHolder) {
                HotReviewViewHolder vh = (HotReviewViewHolder) holder;
                final HotReview.Review review = reviews.get(position);
                // The avatar path is appended to the same image host prefix as the covers and
                // loaded through the avatar loader.
                ImageLoader2.loadAvatar(context, "http://statics.zhuishushenqi.com" + review.author.avatar, vh.cover);
                vh.nicknameView.setText(review.author.nickname);
                // The user level is put into a formatted string resource.
                vh.levelView.setText(String.format(context.getString(R.string.book_detail_user_lv), review.author.lv));
                vh.title.setText(review.title);
                
                // String.valueOf turns a null content into the text "null", and helpful.yes is a
                // count converted to text the same way.
                vh.content.setText(String.valueOf(review.content));
                vh.helpfulYesText.setText(String.valueOf(review.helpful.yes));
                
                // to review detail
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDiscussDetailActivity.start(BookDetailActivity.this, review._id);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return reviews == null ? 0 : reviews.size();
        }

        class HotReviewViewHolder extends RecyclerView.ViewHolder {
            ImageView cover;
            TextView nicknameView;
            TextView levelView;
            TextView title;
            XLHRatingBar ratingBar;
            TextView content;
            TextView helpfulYesText;
            TextView timeText;

            HotReviewViewHolder(View view) {
                super(view);

                cover = (ImageView) view.findViewById(R.id.ivBookCover);
                nicknameView = (TextView) view.findViewById(R.id.tvBookTitle);
                levelView = (TextView) view.findViewById(R.id.tvBookType);
                title = (TextView) view.findViewById(R.id.tvTitle);
                ratingBar = (XLHRatingBar) view.findViewById(R.id.rating);
                content = (TextView) view.findViewById(R.id.tvContent);
                helpfulYesText = (TextView) view.findViewById(R.id.tvHelpfulYes);
                timeText = (TextView) view.findViewById(R.id.tvTime);
            }
        }
    }

    //---------------------------------------------------------------------
}
