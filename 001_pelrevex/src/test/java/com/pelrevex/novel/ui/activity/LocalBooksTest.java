/*
 * Runs FileSystemActivity over a small tree that is written to external storage before each test
 * and deleted after it: books/a.txt, books/b.txt, books/old/c.txt and books/notes.md. c.txt is put
 * on the shelf first, keyed the way local books are, so the screen must show it as imported and
 * refuse to select it. The test browses into a folder and back, runs the scan from the menu, taps
 * rows, imports, then reads the shelf. Helpers find rows by file name in the FileAdapter's list,
 * and they wait for rows after every tap because the scan runs on a real thread.
 */
package com.pelrevex.novel.ui.activity;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.db.DbTestBase;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.ui.adapter.FileAdapter;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local books: browse, scan, select, import; files already on the shelf are marked. */
@RunWith(RobolectricTestRunner.class)
public class LocalBooksTest extends DbTestBase {

    private File root;
    private FileSystemActivity activity;

    @Before
    public void setUp() throws IOException {
        AppContext.init(RuntimeEnvironment.getApplication());
        root = Environment.getExternalStorageDirectory();
        write(new File(root, "books/a.txt"));
        write(new File(root, "books/b.txt"));
        write(new File(root, "books/old/c.txt"));
        // notes.md is the one file that is not .txt; neither the folder listing nor the scan count
        // below includes it.
        write(new File(root, "books/notes.md"));
    }

    @After
    public void deleteFiles() throws IOException {
        FileUtils.deleteFileOrDirectory(new File(root, "books"));
    }

    @Test
    public void browseScanSelectAndImport() {
        File c = new File(root, "books/old/c.txt");
        RecommendBook old = new RecommendBook();
        // A local book's shelf id is the MD5 of its absolute path; this id is what lets the screen
        // mark c.txt as already imported.
        old._id = Md5Utils.md5(c.getAbsolutePath());
        old.title = c.getName();
        old.isFromSD = true;
        BookshelfRepository.getInstance().addRecommendBook(old);

        activity = Robolectric.buildActivity(FileSystemActivity.class).setup().get();
        TextView path = activity.findViewById(R.id.activity_file_system_path);
        waitForRows();
        tap("books");
        assertEquals(new File(root, "books").getAbsolutePath(), path.getText().toString());
        // The folder lists the subfolder before the files and leaves notes.md out.
        assertEquals(names("old", "a.txt", "b.txt"), rowNames());

        activity.onBackPressed();                       // back walks up
        waitForRows();
        assertEquals(root.getAbsolutePath(), path.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_local);
        waitForRows();
        // Three books are found, including c.txt from the subfolder, so the scan descends into
        // folders.
        assertEquals("共找到3书", path.getText().toString());
        assertEquals("已导入", rowInfo("c.txt"));

        tap("a.txt");
        tap("b.txt");
        tap("c.txt");                                   // already imported: not selectable
        activity.findViewById(R.id.activity_file_system_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("导入完成", ShadowToast.getTextOfLatestToast());
        List<String> shelf = new ArrayList<>();
        for (RecommendBook book : BookshelfRepository.getInstance().getRecommendBooks()) {
            shelf.add(book.title);
        }
        assertTrue(shelf.containsAll(names("a.txt", "b.txt", "c.txt")));
        // Three, not four: a.txt and b.txt are added, and c.txt, already there, is not added a
        // second time.
        assertEquals(3, shelf.size());
        // The list refreshes after the import, so a.txt is now marked as well.
        assertEquals("已导入", rowInfo("a.txt"));
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.activity_file_system_book_list);
        // An exact 1080 by 1920 size lays out every row of these short lists, so
        // findViewHolderForAdapterPosition finds each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private void waitForRows() {
        // Loops while the list is empty or hidden, for at most 100 rounds; when time runs out it
        // returns silently and leaves the failure to the assertions that follow.
        for (int i = 0; i < 100 && (list().getAdapter().getItemCount() == 0
                || list().getVisibility() != View.VISIBLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L); // the scan runs on a real thread
        }
    }

    private View row(String name) {
        RecyclerView list = list();
        // Rows are matched by file name in the adapter's own list; if two files in one listing
        // shared a name, the first would be returned.
        List<File> files = ((FileAdapter) list.getAdapter()).getFiles();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getName().equals(name)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + name + " in " + rowNames());
    }

    private void tap(String name) {
        row(name).performClick();
        // A tap on a folder reloads the list, so every tap is followed by a wait for rows.
        shadowOf(Looper.getMainLooper()).idle();
        waitForRows();
    }

    private String rowInfo(String name) {
        return ((TextView) row(name).findViewById(R.id.item_file_info)).getText().toString();
    }

    private List<String> rowNames() {
        List<String> out = new ArrayList<>();
        for (File f : ((FileAdapter) list().getAdapter()).getFiles()) {
            out.add(f.getName());
        }
        return out;
    }

    private static List<String> names(String... names) {
        List<String> out = new ArrayList<>();
        for (String n : names) out.add(n);
        return out;
    }

    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        // Every file gets the same short content, a chapter heading and a line of text.
        w.write("第一章\n正文");
        w.close();
    }
}
