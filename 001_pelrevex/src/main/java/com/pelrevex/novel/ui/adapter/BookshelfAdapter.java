/*
 * Feeds a RecyclerView bookshelf from the inherited books list, choosing among four row kinds:
 * book or group rows, a group header, a trailing "more" row, and an empty-shelf placeholder. Group
 * mode is on whenever the inherited groupId is non-empty, and it shifts every book row down by one
 * to make room for the header. getItemCount and getItemViewType must agree on that layout, because
 * onCreateViewHolder builds a holder from the type and each holder's bind maps the adapter
 * position back into books. Clicks go out through the inherited listener fields. Header covers are
 * also blurred into a background through blurImage.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.speech.BookContentLoader;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.activity.GroupBookActivity;
import com.pelrevex.novel.utils.DateUtils2;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.webbook.BookSourceFactory;
import com.pelrevex.novel.webbook.BookSourceItem;
import com.pelrevex.novel.widget.NineGridImageView;
import com.pelrevex.novel.widget.NineGridImageViewAdapter;
import com.pelrevex.novel.widget.doublewave.DoubleWaveView;
import com.pelrevex.novel.widget.readview.BookRecordBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

/**
 * Adapter whose row layout depends on three inherited pieces of state: books, groupId and
 * showMoreButton. Callers must refresh the adapter after changing any of them, because the counts
 * and types are recomputed from them on every call.
 */
public class BookshelfAdapter extends BaseBookAdapter {
    public BookshelfAdapter(Context context) {
        super(context);
    }

    /**
     * Only forwards the search-mode and remove-shelf flags to the base adapter; this class never
     * reads them itself.
     */
    public BookshelfAdapter(Context context, boolean isSearchMode, boolean removeShelf) {
        super(context, isSearchMode, removeShelf);
    }

    // View types: 0 = book, 1 = header, 2 = "more" footer, 3 = empty shelf
    @Override
    public int getItemViewType(int position) {
        // A null or empty list yields the placeholder type for every position, which matches the
        // single row that getItemCount reports in that case.
        if (books == null || books.size() == 0) return 3;

        // In group mode the header takes position 0. For example, with 3 books position 0 is the
        // header, positions 1 to 3 are books and position 4 is the "more" row.
        if (!TextUtils.isEmpty(groupId)) {
            if (position == 0) {
                return 1;
            } else if (position > 0 && position <= books.size()) {
                return 0;
            } else {
                return 2;
            }
        }

        // Without a group the books start at 0, and the one position past the last book is the
        // "more" row. With 3 books, positions 0 to 2 are books and 3 is "more".
        return position < books.size() ? 0 : 2;
    }

    @Override
    public int getItemCount() {
        // Exactly one row, the empty-shelf placeholder, whatever the group mode. A header is
        // therefore never shown for an empty group.
        if (books == null || books.size() == 0) return 1;
        // The extra row is the "more" footer; group mode adds the header as a second extra row.
        // These counts have to match the ranges in getItemViewType.
        if (TextUtils.isEmpty(groupId)) {
            return books.size() + 1;
        } else {
            return books.size() + 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0, 1 or 2 falls through to the empty-shelf holder, so type 3 needs
        // no explicit case.
        return viewType == 0 ? createBookHolder(parent) :
                viewType == 1 ? createHeadHolder(parent) :
                        viewType == 2 ? createMoreHolder(parent) : createNoneHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder type binds its own row; every holder here extends BaseHolder, whose bind
        // does nothing.
        if (holder instanceof BookHolder) {
            ((BookHolder) holder).bind(position);
        } else if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).bind(position);
        } else if (holder instanceof MoreHolder) {
            ((MoreHolder) holder).bind(position);
        } else if (holder instanceof NoneHolder) {
            ((NoneHolder) holder).bind(position);
        }
    }

    /**
     * Each factory inflates its own layout without attaching it to the parent, as RecyclerView
     * requires for item views.
     */
    private BaseHolder createBookHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_main_bookself_list_item, parent, false);
        return new BookHolder(view);
    }

    private BaseHolder createHeadHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_main_bookself_list_item_head, parent, false);
        return new HeadHolder(view);
    }

    private BaseHolder createMoreHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_main_bookself_list_item_more, parent, false);
        return new MoreHolder(view);
    }

    private BaseHolder createNoneHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_main_bookself_list_item_none, parent, false);
        return new NoneHolder(view);
    }

    /**
     * Common base so the factories can share one return type and onBindViewHolder can call bind on
     * any of them.
     */
    class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        public void bind(int position) {
        }
    }

    /**
     * Placeholder row for an empty shelf; its add area sends the same add callback as the "more"
     * row.
     */
    class NoneHolder extends BaseHolder {
        private RelativeLayout addLayout;

        public NoneHolder(View itemView) {
            super(itemView);
            addLayout = itemView.findViewById(R.id.fragment_main_bookself_list_item_none_add);
            // The listener is attached once at creation, and addClickListener is read at click
            // time, so a listener set later still takes effect.
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
        }

        @Override
        public void bind(int position) {
            super.bind(position);
        }
    }

    /**
     * Footer row after the last book. It stays in the item count even when hidden, so hiding it
     * only collapses its view.
     */
    class MoreHolder extends BaseHolder {
        public MoreHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // GONE rather than removed, so positions computed by getItemViewType stay valid
            // whatever showMoreButton holds.
            itemView.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Header row shown at position 0 in group mode. It displays the cover, title and reading state
     * of books.get(0) over a blurred copy of that cover.
     */
    class HeadHolder extends BaseHolder {
        private ImageView headBackground;
        private ImageView headImage;
        private TextView headTitle;
        private TextView headTip;
        private TextView headTipSub;
        private DoubleWaveView headWave;

        public HeadHolder(final View itemView) {
            super(itemView);
            headBackground = itemView.findViewById(R.id.fragment_main_bookself_list_item_head_background);
            headWave = itemView.findViewById(R.id.fragment_main_bookself_list_item_head_wave);
            headImage = itemView.findViewById(R.id.fragment_main_bookself_list_item_head_image);
            headTitle = itemView.findViewById(R.id.fragment_main_bookself_list_item_head_text);
            headTip = itemView.findViewById(R.id.fragment_main_bookself_list_item_head_tip);
            headTipSub = itemView.findViewById(R.id.fragment_main_bookself_list_item_head_tip_sub);
        }

        @Override
        public void bind(int position) {
            // The header is filled only in group mode, with the group's first book (the group row
            // itself has no title or chapter).
            if (TextUtils.isEmpty(groupId)) return;

            final RecommendBook book = books.get(0);
            if (book == null) return;

            // Blurs the loaded cover into the header background
            RequestListener listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false in both callbacks lets Glide go on and set the result or
                    // error image into headImage itself.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    blurImage(resource, headBackground);
                    return false;
                }
            };

            // Books with isFromSD show a bundled text-file icon. The listener is still attached,
            // so the icon is blurred into the background too.
            if (book.isFromSD) {
                Glide.with(context).load(R.drawable.novel_icon_file_txt).listener(listener).into(headImage);
            } else {
                String bookId = book._id;
                if (BookSourceFactory.getInstance().isSearchUrl(bookId)) {
                    // When the no-cover setting is on, no Glide request runs and the listener
                    // never fires, so the default image is set and blurred right here.
                    if (!SettingsManager.getInstance().isNoneCover()) {
                        Glide.with(context).load(book.cover)
                                .apply(RequestOptions.placeholderOf(R.drawable.novel_default_img)).listener(listener).into(headImage);
                    } else {
                        headImage.setImageResource(R.drawable.novel_default_img);
                        blurImage(headImage.getDrawable(), headBackground);
                    }
                } else if (BookContentLoader.getInstance().isCustomBookId(bookId)) {
                    // Custom books keep a local file path in cover. An empty path, a missing file
                    // or any exception while checking the file all end with the default image,
                    // blurred directly.
                    try {
                        if (TextUtils.isEmpty(book.cover)) {
                            headImage.setImageResource(R.drawable.novel_default_img);
                            blurImage(headImage.getDrawable(), headBackground);
                        } else {
                            File file = new File(book.cover);
                            if (!file.exists()) {
                                headImage.setImageResource(R.drawable.novel_default_img);
                                blurImage(headImage.getDrawable(), headBackground);
                            } else {
                                Glide.with(context).load(file).apply(RequestOptions.placeholderOf(R.drawable.novel_default_img))
                                        .listener(listener).into(headImage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        headImage.setImageResource(R.drawable.novel_default_img);
                        blurImage(headImage.getDrawable(), headBackground);
                    }
                } else {
                    String url = "http://statics.zhuishushenqi.com" + book.cover;
                    if (!SettingsManager.getInstance().isNoneCover()) {
                        Glide.with(context).load(url)
                                .apply(RequestOptions.placeholderOf(R.drawable.novel_default_img)).listener(listener).into(headImage);
                    } else {
                        headImage.setImageResource(R.drawable.novel_default_img);
                        blurImage(headImage.getDrawable(), headBackground);
                    }
                }
            }

            // Assumes title is non-null; the same holds for lastChapter below whenever the sub-tip
            // is shown.
            headTitle.setText(book.title.trim());

            // The reading record is looked up by book id; with no record the "已读" line is hidden
            // rather than left showing a stale value.
            BookRecordBean record = SettingsManager.getInstance().getBookRecord(book._id);
            if (record != null) {
                headTip.setVisibility(View.VISIBLE);
                headTip.setText("已读：" + record.getChapterName());
            } else {
                headTip.setVisibility(View.GONE);
            }

            // Only books that are not custom, not search-sourced and not from SD carry a
            // latest-chapter value to show.
            if (BookContentLoader.getInstance().isCustomBookId(book._id)
                    || BookSourceFactory.getInstance().isSearchUrl(book._id)
                    || book.isFromSD) {
                headTipSub.setVisibility(View.GONE);
            } else {
                headTipSub.setVisibility(View.VISIBLE);
                headTipSub.setText("最新：" + book.lastChapter.trim());
            }

            // The listener is rebound on every bind so that it captures the current first book.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking turns on edit mode and refreshes the header row before the
                    // book-click callback runs.
                    setEditMode(true);
                    notifyItemChanged(0);

                    if (bookClickListener != null) {
                        bookClickListener.onBookClick(book);
                    }
                }
            });
        }
    }

    /**
     * Row for a single book or a group entry. Group entries show a cover grid and a book count;
     * plain books go through bindBook.
     */
    class BookHolder extends BaseHolder {
        private ImageView coverImage;
        private TextView titleText;
        private TextView tipText;
        private TextView tipSubText;
        private TextView tip2Text;
        private ImageView topImage;
        private TextView unreadText;
        private CheckBox selectBox;
        private NineGridImageView gridImage;
        private LinearLayout coverLayout;

        public BookHolder(final View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.fragment_main_bookself_list_item_image);
            coverLayout = itemView.findViewById(R.id.fragment_main_bookself_list_group_item_image_layout);
            gridImage = itemView.findViewById(R.id.fragment_main_bookself_list_group_item_image);
            titleText = itemView.findViewById(R.id.fragment_main_bookself_list_item_text);
            tipText = itemView.findViewById(R.id.fragment_main_bookself_list_item_tip);
            tipSubText = itemView.findViewById(R.id.fragment_main_bookself_list_item_tip_sub);
            tip2Text = itemView.findViewById(R.id.fragment_main_bookself_list_item_tip2);
            selectBox = itemView.findViewById(R.id.fragment_main_bookself_list_item_select_checkbox);
            unreadText = itemView.findViewById(R.id.fragment_main_bookself_list_item_unread);
            topImage = itemView.findViewById(R.id.fragment_main_bookself_list_item_top);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // The header occupies position 0 when present
            if (!TextUtils.isEmpty(groupId)) {
                position -= 1;
            }

            // After the shift, position is an index into books. For example, adapter position 1 in
            // group mode becomes books index 0.
            final RecommendBook book = books.get(position);
            if (book == null) return;

            // Group entries hide the select box and the unread, sub-tip and second-tip views, so
            // those views never keep state left over from a recycled book row.
            if (book.isGroup) {
                coverImage.setImageResource(R.drawable.novel_book_group_icon);
                titleText.setText(book.groupName);
                unreadText.setVisibility(View.GONE);

                tip2Text.setVisibility(View.GONE);
                tipSubText.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                selectBox.setVisibility(View.GONE);


                // The group size comes from the database and is used twice: to choose between the
                // cover grid and the single icon, and in the count text.
                long groupSize = RecommendBookDBManager.getInstance().getRecommendGroupSize(book.groupId);
                if (groupSize > 0) {
                    coverLayout.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.GONE);

                    // Builds one cover URL for each book the database returns for this group, in
                    // the returned order, and hands them to the grid.
                    List<RecommendBook> booksGroupCover = RecommendBookDBManager.getInstance().getRecommendBookList(book.groupId, 9);
                    List<String> urls = new ArrayList<>();
                    for (RecommendBook coverBook : booksGroupCover) {
                        urls.add("http://statics.zhuishushenqi.com" + coverBook.cover);
                    }

                    // A new grid adapter is created on every bind, so every image cell goes
                    // through ImageLoader2 with the outer adapter's context.
                    NineGridImageViewAdapter imageAdapter = new NineGridImageViewAdapter<String>() {
                        @Override
                        protected void displayImage(Context context, ImageView imageView, String url) {
                            ImageLoader2.loadImage(BookshelfAdapter.this.context, url, imageView);
                        }

                        @Override
                        protected ImageView createImageView(Context context) {
                            return super.createImageView(context);
                        }
                    };

                    gridImage.setAdapter(imageAdapter);
                    gridImage.setImagesData(urls);


                } else {
                    coverLayout.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                    coverImage.setImageResource(R.drawable.novel_book_group_icon);
                }

                // The group id "group_fatten" gets its own count wording. Its long-press below is
                // also left unhandled.
                if (book.groupId.equals("group_fatten")) {
                    tipText.setText(String.format("%d本书正在养肥", groupSize));
                } else {
                    tipText.setText(String.format("共%d本书", groupSize));
                }

                topImage.setVisibility(book.isTop ? View.VISIBLE : View.GONE);

                // Opening the group passes both its id and its display name to GroupBookActivity.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupBookActivity.start(context, book.groupId, book.groupName);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
                // Long-press is handed to groupLongClickListener, whose return value decides
                // whether the event is consumed; with no listener it returns false.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (book.groupId.equals("group_fatten")) {
                            return false;
                        }
                        if (groupLongClickListener != null) {
                            return groupLongClickListener.onGroupLongClick(book);
                        }
                        return false;
                    }
                });
            } else {
                // A recycled group row may have left the grid visible and the single cover hidden,
                // so both are reset before binding a book.
                coverLayout.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                bindBook(position, book);
            }
        }

        /**
         * Fills the cover, the three tip lines and the unread badge in one of four ways: from SD,
         * search-sourced, custom, or a catalogue book. It then applies checkbox mode and sets the
         * click handlers. Here position is the books index, not the adapter position.
         */
        private void bindBook(final int position, final RecommendBook book) {
            // Books with isFromSD show the reading record's chapter name only when that name is
            // non-empty; otherwise tipText is shown blank.
            if (book.isFromSD) {
                Glide.with(context).load(R.drawable.novel_icon_file_txt).into(coverImage);

                titleText.setText(book.title);

                tipText.setVisibility(View.VISIBLE);
                tipText.setText("");
                BookRecordBean record = SettingsManager.getInstance().getBookRecord(book._id);
                if (record != null) {
                    String chapterName = record.getChapterName();
                    if (!TextUtils.isEmpty(chapterName)) {
                        tipText.setText("已读：" + chapterName);
                    }
                }

                tipSubText.setVisibility(View.GONE);

                // The second tip is the last reading time, given relative to now.
                Date recent = DateUtils2.parseDateTime(book.recentReadingTime);
                tip2Text.setText(DateUtils2.toRelativeTime(recent));
                tip2Text.setVisibility(View.VISIBLE);

                unreadText.setVisibility(View.GONE);
            } else {
                String bookId = book._id;
                // Search-sourced ids encode the source tag. The "来源" line shows that source's
                // name, or "未知" when the tag matches no known source.
                if (BookSourceFactory.getInstance().isSearchUrl(bookId)) {
                    ImageLoader2.loadImage(context, book.cover, coverImage);

                    titleText.setText(book.title.trim());
                    BookRecordBean record = SettingsManager.getInstance().getBookRecord(book._id);
                    if (record != null) {
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText("已读：" + record.getChapterName());
                    } else {
                        tipText.setVisibility(View.GONE);
                    }
                    tipSubText.setVisibility(View.VISIBLE);
                    // Removes every "search_" and every "_" followed by the book's path from the
                    // id. For example, "search_abc_/p" with path "/p" gives the tag "abc".
                    BookSourceItem sourceItem = BookSourceItem.valueOfTag(bookId
                            .replace("search_", "")
                            .replace("_" + book.path, ""));
                    if (sourceItem != null) {
                        tipSubText.setText("来源：" + sourceItem.name);
                    } else {
                        tipSubText.setText("来源：未知");
                    }
                    tip2Text.setVisibility(View.GONE);
                    unreadText.setVisibility(View.GONE);
                } else if (BookContentLoader.getInstance().isCustomBookId(bookId)) {
                    try {
                        if (TextUtils.isEmpty(book.cover)) {
                            coverImage.setImageResource(R.drawable.novel_default_img);
                        } else {
                            File file = new File(book.cover);
                            if (!file.exists()) {
                                coverImage.setImageResource(R.drawable.novel_default_img);
                            } else {
                                Glide.with(context).load(file).apply(RequestOptions.placeholderOf(R.drawable.novel_default_img)).into(coverImage);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        coverImage.setImageResource(R.drawable.novel_default_img);
                    }

                    titleText.setText(book.title.trim());
                    BookRecordBean record = SettingsManager.getInstance().getBookRecord(book._id);
                    if (record != null) {
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText("已读：" + record.getChapterName());
                    } else {
                        tipText.setVisibility(View.GONE);
                    }
                    tipSubText.setVisibility(View.VISIBLE);
                    tipSubText.setText("自定义书籍");
                    tip2Text.setVisibility(View.VISIBLE);
                    // The second tip shows the id with every "custom_" removed.
                    tip2Text.setText(bookId.replace("custom_", ""));
                    unreadText.setVisibility(View.GONE);
                } else {
                    // Catalogue books load the cover from a remote path built from cover, and show
                    // the latest chapter and a relative update time.
                    String url = "http://statics.zhuishushenqi.com" + book.cover;
                    ImageLoader2.loadImage(context, url, coverImage);

                    titleText.setText(book.title.trim());
                    BookRecordBean record = SettingsManager.getInstance().getBookRecord(book._id);
                    if (record != null) {
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText("已读：" + record.getChapterName());
                    } else {
                        tipText.setVisibility(View.GONE);
                    }

                    tipSubText.setVisibility(View.VISIBLE);
                    tipSubText.setText("最新：" + book.lastChapter.trim());

                    // The update text stays empty when updated is empty, so tip2Text is visible
                    // but blank.
                    String updateTime = "";
                    if (!TextUtils.isEmpty(book.updated)) {
                        updateTime = DateUtils2.toRelativeTime(book.updated) + "更新";
                    }
                    tip2Text.setVisibility(View.VISIBLE);
                    tip2Text.setText(updateTime);

                    // Unread when the book was updated after it was last read
                    boolean unread = false;
                    Date updateDate = DateUtils2.parseIsoDate(book.updated);
                    Date recentRead = DateUtils2.parseDateTime(book.recentReadingTime);
                    // If either date fails to parse, the badge stays hidden. For example, updated
                    // after the recent reading time shows it, and equal times do not.
                    if (updateDate != null && recentRead != null) {
                        unread = updateDate.compareTo(recentRead) > 0;
                    }
                    unreadText.setVisibility(unread ? View.VISIBLE : View.GONE);
                }
            }

            // Checkbox mode hides the unread badge whatever it was set to above, and restores the
            // selection stored on the book.
            if (book.isShowCheckBox) {
                unreadText.setVisibility(View.GONE);
                selectBox.setVisibility(View.VISIBLE);
                selectBox.setChecked(book.isCheckBoxSelected);
            } else {
                selectBox.setVisibility(View.GONE);
            }

            // A pinned book shows the top marker in every branch.
            topImage.setVisibility(book.isTop ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (book.isShowCheckBox) {
                        // Flips the stored selection based on the box's current state, then shows
                        // it, so the book object holds the state across rebinding.
                        book.isCheckBoxSelected = selectBox.isChecked() ? false : true;
                        selectBox.setChecked(book.isCheckBoxSelected);
                    } else {
                        // In group mode, tapping a book also turns on edit mode and refreshes the
                        // header row before the callback fires.
                        if (!TextUtils.isEmpty(groupId)) {
                            setEditMode(true);
                            notifyItemChanged(0);
                        }
                        if (bookClickListener != null) {
                            // The callback gets the books index. In group mode that is one less
                            // than the adapter position.
                            bookClickListener.onItemClick(position);
                        }
                    }
                }
            });
            // Long-press does nothing in checkbox mode. Otherwise the listener's result decides
            // whether the press is consumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!book.isShowCheckBox && bookLongClickListener != null) {
                        return bookLongClickListener.onItemLongClick(position);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Blurs a drawable's bitmap into imageView through Blurry. Only a BitmapDrawable with a
     * non-null bitmap is blurred; any other drawable leaves the target untouched.
     */
    private void blurImage(Drawable drawable, ImageView imageView) {
        try {
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null) {
                    Blurry.with(context).from(bitmap).into(imageView);
                }
            }
        } catch (Exception e) {
            // On failure the target falls back to the default image and tries once more to blur
            // from that image. The retry is the call given imageView's own default image, so a
            // failure there ends it.
            e.printStackTrace();
            if (drawable != imageView.getDrawable()) {
                imageView.setImageResource(R.drawable.novel_default_img);
                blurImage(imageView.getDrawable(), imageView);
            }
        }
    }
}
