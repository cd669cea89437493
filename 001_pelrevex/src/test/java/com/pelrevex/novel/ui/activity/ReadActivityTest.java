package com.pelrevex.novel.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.db.DbTestBase;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.widget.readview.BookRecordBean;
import com.pelrevex.novel.widget.readview.ReadView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader as a user drives it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest extends DbTestBase {
    private static final String ID = "5c1f00000000000000000001";
    private static StubServer server;
    private ReadActivity activity;
    private ReadView reader;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void removeChapterFiles() throws Exception {
        FileUtils.deleteFileOrDirectory(FileUtils.getBookDir(ID));
    }

    private static RecommendBook book() {
        RecommendBook book = new RecommendBook();
        book._id = ID;
        book.title = "太初剑尊";
        book.author = "风青阳";
        return book;
    }

    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        Field f = ReadActivity.class.getDeclaredField("pageController");
        f.setAccessible(true);
        reader = (ReadView) f.get(activity);
    }

    private static Intent intent(RecommendBook book) {
        return new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("recommendBooksBean", book).putExtra("chapterPos", -1);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private String pageText() {
        return String.join("", reader.getCurrentPage().lines);
    }

    /** Job 1: a shelf book loads its TOC from its source, opens at the saved chapter and lays the fetched text out. */
    @Test
    public void shelfBookOpensAtSavedChapter() throws Exception {
        BookshelfRepository.getInstance().addRecommendBook(book());
        SettingsManager.getInstance().setBookRecord(ID, new BookRecordBean(ID, 1, 0, "第二章 入门"));
        open(intent(book()));
        waitFor(() -> reader.getChapterLoadState() == ReadView.STATE_LOADED);
        assertEquals("共3章", ((TextView) activity.findViewById(R.id.activity_read_left_drawer_title_tip)).getText().toString());
        assertEquals(1, reader.getCurrentChapterIndex());
        assertEquals(0, reader.getCurrentPageIndex());
        assertTrue(pageText().contains("太初宗的长老看了他一眼"));
    }
}
