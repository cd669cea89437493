package com.pelrevex.novel.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.adapter.FileAdapter;
import com.pelrevex.novel.utils.Md5Utils;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.utils.file.BookScanner;
import com.pelrevex.novel.utils.file.NavigationHistory;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lets the user browse external storage, see only non-empty directories and non-empty .txt files,
 * select files and import them into the bookshelf. A NavigationHistory stack holds the path text,
 * file list and scroll offset of each screen left by opening a directory or starting a scan. Back,
 * the toolbar arrow and the previous-path view pop that stack to restore a screen. Directory
 * listings are read and sorted on an IO thread and applied to the adapter on the main thread. The
 * isShowingHistory flag marks that scan results are on screen, so the next Back restores the
 * screen saved before the scan.
 */
public class FileSystemActivity extends TitleBarActivity {
    private TextView pathView;
    private TextView prevPathView;
    private RecyclerView bookList;
    private ProgressBar progressBar;
    private TextView importButton;

    private FileAdapter fileAdapter;
    private NavigationHistory navigationHistory; /*目录浏览记录*/
    /**
     * True only between starting a scan from the menu and the next Back.
     */
    private boolean isShowingHistory = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_system);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("本地导书");
        // The toolbar arrow goes through onBackPressed, so it pops history like the Back key
        // instead of always closing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_local_book, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_local) {/*书籍的扫描*/
            isShowingHistory = true;
            NavigationHistory.HistoryEntry entry = new NavigationHistory.HistoryEntry();
            entry.path = pathView.getText().toString();
            // The file list is copied so the saved entry is not changed when the adapter list is
            // replaced.
            entry.files = new ArrayList<File>(fileAdapter.getFiles());
            // The current scroll offset in pixels is stored so the same position can be restored
            // on return.
            entry.scrollOffset = bookList.computeVerticalScrollOffset();
            navigationHistory.push(entry);

            scanBooks();/*扫描书籍*/
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void initView() {
        navigationHistory = new NavigationHistory();

        pathView = (TextView) findViewById(R.id.activity_file_system_path);
        prevPathView = (TextView) findViewById(R.id.activity_file_system_path_prev);
        bookList = (RecyclerView) findViewById(R.id.activity_file_system_book_list);
        progressBar = (ProgressBar) findViewById(R.id.activity_file_system_book_progress);
        importButton = (TextView) findViewById(R.id.activity_file_system_import);

        bookList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color))
                .showLastDivider().build());
        bookList.setLayoutManager(new LinearLayoutManager(this));

        fileAdapter = new FileAdapter(this,true);
        bookList.setAdapter(fileAdapter);

        /*当文件被点击的时候，需要显示*/
        fileAdapter.setOnFileClickListener(new FileAdapter.OnFileClickListener() {
            @Override
            public void onFileClick(View view, File file) {
                openFileOrDirectory(file);
            }
        });

        prevPathView.setOnClickListener(this);
        importButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Browsing always starts at the root of external storage.
        loadRootDirectory();
    }

    /**
     * 点击不同的位置，加载不同的状态
     *
     * @param file
     */
    private void openFileOrDirectory(File file) {
        if (file.isDirectory()) {
            NavigationHistory.HistoryEntry entry = new NavigationHistory.HistoryEntry();
            entry.path = pathView.getText().toString();
            entry.files = new ArrayList<File>(fileAdapter.getFiles());
            entry.scrollOffset = bookList.computeVerticalScrollOffset();
            navigationHistory.push(entry);

            loadDirectory(file);
        } else { /*是文件得话*/
            // Files are not opened; a tap toggles their selection for import.
            fileAdapter.toggleSelection(file);
        }
    }

    /**
     * 扫描书籍
     */
    private void scanBooks() {
        pathView.setText("扫描书籍");/*显示正在扫描书籍*/
        prevPathView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        bookList.setVisibility(View.GONE);
        // The old list is cleared so nothing stale shows while scanning.
        fileAdapter.setFiles(null);       /*清空列表*/

        BookScanner.scan(this, BookScanner.SCAN_ROOTS, new BookScanner.ScanCallback() {
            @Override
            public void onScanned(List<File> books) {        /*扫描的文件*/
                progressBar.setVisibility(View.GONE);
                bookList.setVisibility(View.VISIBLE);
                // A null or empty result leaves the list empty and the path text still reading the
                // scanning message.
                if (books != null && !books.isEmpty()) {
                    fileAdapter.setFiles(books);
                    pathView.setText("共找到" + books.size() + "书");
                    prevPathView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadRootDirectory() {/*读取最根目录的文件*/
        loadDirectory(Environment.getExternalStorageDirectory());
    }

    private void loadDirectory(final File directory) {
        // A null directory returns before touching the views, leaving the screen as it was.
        if (directory == null) return;

        pathView.setText(directory.getAbsolutePath().trim());
        prevPathView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        bookList.setVisibility(View.GONE);
        fileAdapter.setFiles(null);       /*清空列表*/

        Observable.create(new Observable.OnSubscribe<List<File>>() {
            @Override
            public void call(Subscriber<? super List<File>> subscriber) {
                File[] listed = directory.listFiles(new BookFileFilter());
                /*目录不可读时返回空列表*/
                List<File> files = listed == null ? new ArrayList<File>() : Arrays.asList(listed);
                // Arrays.asList is backed by the listed array, which Collections.sort can reorder
                // in place.
                Collections.sort(files, new FileComparator());
                subscriber.onNext(files);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<File>>() {
                    @Override
                    public void onCompleted() {
                        progressBar.setVisibility(View.GONE);
                        bookList.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<File> files) {
                        onFilesLoaded(files);
                    }

                    private void onFilesLoaded(List<File> files) {
                        fileAdapter.setFiles(files);
                    }
                });
    }

    @Override
    protected void onViewClick(int id) {
        super.onViewClick(id);
        if (id == R.id.activity_file_system_import) {
            importBooks();
        } else if (id == R.id.activity_file_system_path_prev) {
            goBackInHistory();
        }
    }

    @Override
    public void onBackPressed() {
        // Hiding the progress bar first means a Back during a pending listing shows the list
        // straight away.
        progressBar.setVisibility(View.GONE);  /*这边进度条消失*/
        bookList.setVisibility(View.VISIBLE);

        // Leaving scan results pops the saved entry, so the next Back goes up from it.
        if (isShowingHistory) { /*从扫描结果返回*/
            isShowingHistory = false;
            NavigationHistory.HistoryEntry entry = navigationHistory.pop();
            if (entry != null) {
                fileAdapter.setFiles(null);      /*回去的话*/
                pathView.setText(entry.path);
                prevPathView.setVisibility(View.VISIBLE);
                fileAdapter.setFiles(entry.files);  /*从记录中取出信息*/
                // scrollBy moves relative to the current position; here the saved offset is added
                // as is, while goBackInHistory subtracts the current offset first.
                bookList.scrollBy(0, entry.scrollOffset);
            }
        } else {
            File file = goBackInHistory(); /*先返回上次的位置*/
            // An empty history returns null, so Back at the first directory closes the activity.
            if (file == null) finish();
        }
    }

    private File goBackInHistory() {
        NavigationHistory.HistoryEntry entry = navigationHistory.pop();
        // The offset is read before the list is replaced, so the later scroll is the difference
        // between the saved and current offsets; for example, a saved 300 and a current 120 scroll
        // down by 180.
        int offset = bookList.computeVerticalScrollOffset();
        if (entry == null) {
            return null;
        }
        pathView.setText(entry.path);   /*当前的路径*/
        fileAdapter.setFiles(entry.files);
        bookList.scrollBy(0, entry.scrollOffset - offset);
        // Callers only test the returned File for null; the prevPathView click ignores it, so a
        // tap with an empty history does nothing.
        return new File(entry.path);
    }

    private void importBooks() {/*导入书籍*/
        if (fileAdapter == null) return;
        // getSelectedFiles is a map whose values are the chosen files; an empty map only shows a
        // toast.
        if (fileAdapter.getSelectedFiles().size() == 0) {
            ToastUtils.show("请添加需要导入的文件");
        } else {
            for (File file : fileAdapter.getSelectedFiles().values()) {
                RecommendBook book = new RecommendBook();
                book.isFromSD = true;
                // The id is the MD5 of the absolute path, so importing the same file again yields
                // the same id.
                book._id = Md5Utils.md5(file.getAbsolutePath());
                // The file path is kept in cover, and the modification time in milliseconds, as a
                // decimal string, in updated.
                book.cover = file.getAbsolutePath();
                book.title = file.getName();
                book.updated = file.lastModified() + "";
                BookshelfRepository.getInstance().addRecommendBook(book);
            }
            // Clearing the selection and redrawing removes the checked state from all rows after
            // import.
            fileAdapter.clearSelection();
            fileAdapter.notifyDataSetChanged();
            ToastUtils.show("导入完成");
        }
    }

    public class BookFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Names starting with a dot are skipped; a directory passes only if listing it
            // succeeds and yields at least one entry, and a file only if it is non-empty and its
            // name ends in lower-case .txt.
            return !pathname.getName().startsWith(".")
                    && ((pathname.isDirectory() && pathname.list() != null && pathname.list().length != 0)
                    || ((!pathname.isDirectory() && pathname.length() != 0 && pathname.getName().endsWith(".txt"))));
        }
    }

    public class FileComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            return compareFiles(file1, file2);
        }

        /*目录排在文件前，同类按名称排序*/
        public int compareFiles(File file1, File file2) {
            // For example, a directory Novels and files b.txt and A.txt sort as Novels, A.txt,
            // b.txt, because case is ignored in the name comparison.
            if (file1.isDirectory() && file2.isFile()) {
                return -1;
            } else if (file2.isDirectory() && file1.isFile()) {
                return 1;
            } else {
                return file1.getName().compareToIgnoreCase(file2.getName());
            }
        }
    }
}
