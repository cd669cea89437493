/*
 * Lets the user build a bookshelf entry by hand from a name, an author, an optional intro and an
 * optional cover picked from the device. It also takes a source URL whose table of contents is
 * listed below the form. The source comes from AddCustomBookDialog, which returns both the URL and
 * its chapter list, and refreshChapters reloads that list through BookContentLoader. The save menu
 * item turns the form into a RecommendBook for BookshelfRepository. sourceUrl and coverPath are
 * the state these steps share: saving and refreshing both need sourceUrl, while the cover may stay
 * unset.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.speech.BookContentLoader;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.dialog.AddCustomBookDialog;
import com.pelrevex.novel.utils.ToastUtils;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;

import java.util.List;

public class CustomBookActivity extends TitleBarActivity {

    private ImageView coverImage;
    private EditText nameEdit;
    private EditText authorEdit;
    private RelativeLayout sourceLayout;
    private TextView sourceText;
    private EditText introEdit;
    private TextView refreshButton;
    private ProgressBar refreshProgress;
    private RecyclerView chapterList;
    private ChapterAdapter chapterAdapter;

    /**
     * Set only by the source dialog's confirm callback. saveBook and refreshChapters refuse to run
     * while it is empty.
     */
    private String sourceUrl;
    /**
     * Null until onActivityResult receives a picked image. saveBook stores it as the cover even if
     * still null.
     */
    private String coverPath; //封面本地地址

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_book);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("添加自定义书籍");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_custom_book, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is consumed here; every other item goes to the superclass.
        boolean handled;
        if (item.getItemId() == R.id.menu_save) {
            saveBook();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void initView() {
        coverImage = findViewById(R.id.activity_custom_book_add_image);
        nameEdit = findViewById(R.id.activity_custom_book_name_edit);
        authorEdit = findViewById(R.id.activity_custom_book_author_edit);
        sourceLayout = findViewById(R.id.activity_custom_book_source_edit_layout);
        sourceText = findViewById(R.id.activity_custom_book_source_edit);
        introEdit = findViewById(R.id.activity_custom_book_intro_edit);
        refreshButton = findViewById(R.id.activity_custom_book_refresh_chapter);
        refreshProgress = findViewById(R.id.activity_custom_book_refresh_chapter_progress);
        chapterList = findViewById(R.id.activity_custom_book_chapter_list);

        // The activity is the click listener for these three views, and onViewClick below branches
        // on their ids.
        coverImage.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        chapterList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color))
                .build());
        chapterList.setLayoutManager(new LinearLayoutManager(this));
        chapterAdapter = new ChapterAdapter(this);
        chapterList.setAdapter(chapterAdapter);
    }

    @Override
    protected void onViewClick(int viewId) {
        // Calls the superclass first, then handles only the three ids registered in initView.
        // Other ids are left to the superclass alone.
        super.onViewClick(viewId);
        if (viewId == R.id.activity_custom_book_add_image) {
            chooseCover();
        } else if (viewId == R.id.activity_custom_book_source_edit_layout) {
            chooseSource();
        } else if (viewId == R.id.activity_custom_book_refresh_chapter) {
            refreshChapters();
        }
    }

    /**
     * Left empty because nothing here is fetched until the user picks a source or taps refresh.
     */
    @Override
    protected void loadData() {

    }

    private void chooseCover() {
        // Glide draws the thumbnails inside the picker, with a placeholder and centre crop.
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context)
                        .load(path)
                        .apply(RequestOptions.placeholderOf(R.mipmap.imageselector_photo).centerCrop())
                        .into(imageView);
            }
        };
        // Single selection with a camera option. The chosen path comes back through
        // onActivityResult, which reads only the first entry.
        ImageConfig config = new ImageConfig.Builder(imageLoader)
                .steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                .titleBgColor(getResources().getColor(R.color.colorPrimary))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .showCamera()
                .filePath("/ImageSelector/Pictures")
                .build();
        ImageSelector.open(this, config);
    }

    private void chooseSource() {
        // Name and author are checked before the dialog opens, in the same order and with the same
        // messages as saveBook.
        String bookName = nameEdit.getText().toString();
        if (TextUtils.isEmpty(bookName)) {
            ToastUtils.show("请输入书名");
            return;
        }
        String bookAuthor = authorEdit.getText().toString();
        if (TextUtils.isEmpty(bookAuthor)) {
            ToastUtils.show("请输入作者");
            return;
        }
        AddCustomBookDialog dialog = new AddCustomBookDialog(this);
        dialog.show();
        // The listener is attached after show(). On confirm the dialog hands back the URL and the
        // contents object for it, whose chapters replace the list shown below.
        dialog.setOnConfirmListener(new AddCustomBookDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String url, BookMixAToc mixAToc) {
                sourceUrl = url;
                sourceText.setText(url);
                if (chapterAdapter != null) {
                    chapterAdapter.setChapters(mixAToc.chapters);
                }
            }
        });
    }

    private void refreshChapters() {
        if (TextUtils.isEmpty(sourceUrl)) {
            ToastUtils.show("请先添加链接源地址");
            return;
        }
        // The progress bar is hidden again in both onTocLoaded and onTocLoadFailed;
        // onTocLoadCompleted leaves it as is.
        refreshProgress.setVisibility(View.VISIBLE);
        BookContentLoader.getInstance().loadToc(sourceUrl, new BookContentLoader.TocLoadCallback() {
            @Override
            public void onTocLoaded(BookMixAToc toc) {
                if (chapterAdapter != null) {
                    chapterAdapter.setChapters(toc.chapters);
                }
                refreshProgress.setVisibility(View.GONE);
            }

            @Override
            public void onTocLoadCompleted() {

            }

            @Override
            public void onTocLoadFailed() {
                refreshProgress.setVisibility(View.GONE);
                ToastUtils.show("请求失败");
            }
        });
    }

    //保存自定义书籍到书架
    private void saveBook() {
        String bookName = nameEdit.getText().toString();
        if (TextUtils.isEmpty(bookName)) {
            ToastUtils.show("请输入书名");
            return;
        }
        String bookAuthor = authorEdit.getText().toString();
        if (TextUtils.isEmpty(bookAuthor)) {
            ToastUtils.show("请输入作者");
            return;
        }
        if (TextUtils.isEmpty(sourceUrl)) {
            ToastUtils.show("请输入链接地址");
            return;
        }

        RecommendBook book = new RecommendBook();
        book.title = bookName;
        // The same source always yields the same id, e.g. source abc gives custom_abc on every
        // save.
        book._id = "custom_" + sourceUrl;//这里以链接源地址当做每本自定义书籍的唯一标识
        book.cover = coverPath;         //图片本地地址
        book.author = bookAuthor;
        // A new custom book starts with no chapter count, last chapter or update time, so these
        // are zero and empty strings.
        book.chaptersCount = 0;
        book.lastChapter = "";
        book.updated = "";
        book.shortIntro = introEdit.getText().toString();

        // A false return means the book was not added. The toast says it is already on the shelf,
        // and the screen stays open so the form can be changed.
        if (!BookshelfRepository.getInstance().addRecommendBook(book)) {
            ToastUtils.show("书架中已存在该书");
            return;
        }

        //添加成功
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a view has focus, since the window token comes from
        // that view, and this happens before finish.
        if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code ImageSelector.IMAGE_REQUEST_CODE with RESULT_OK is handled; any other
        // result leaves the cover unchanged.
        if (resultCode == RESULT_OK && requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
            if (data != null) {
                List<String> result = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
                // A missing or empty result list also leaves the cover unchanged.
                if (result == null || result.size() == 0) {
                    return;
                }
                // With single-select the first path is the picked image. It is kept as the local
                // cover path and previewed in the add-image view.
                coverPath = result.get(0);
                Glide.with(this)
                        .load(coverPath)
                        .apply(RequestOptions.placeholderOf(R.drawable.novel_default_img).centerCrop())
                        .into(coverImage);
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomBookActivity.class));
    }

    //维护的目录列表
    class ChapterAdapter extends RecyclerView.Adapter {
        private List<BookMixAToc.Chapter> chapters;
        private Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder, reached through onCreateViewHolder, builds only
            // ChapterViewHolder.
            bindHolder((ChapterViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ChapterAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null list shows no rows, per getItemCount.
         */
        public void setChapters(List<BookMixAToc.Chapter> chapters) {
            this.chapters = chapters;
            notifyDataSetChanged();
        }

        public ChapterViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_custom_book_toc_list, null);
            return new ChapterViewHolder(view);
        }

        public void bindHolder(ChapterViewHolder holder, int position) {
            BookMixAToc.Chapter chapter = chapters.get(position);
            holder.titleView.setText(chapter.title);
        }

        @Override
        public int getItemCount() {
            return chapters == null ? 0 : chapters.size();
        }

        class ChapterViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;

            public ChapterViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvTocItem);
            }
        }
    }
}
