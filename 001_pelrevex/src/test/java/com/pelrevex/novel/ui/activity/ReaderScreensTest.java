/*
 * Drives three reader screens under Robolectric: the source picker, which gets its rows from the
 * stub server started once for the class; the font picker, which lists files in the font folder;
 * and the end-of-book screen. Each test builds its activity with setup(), acts on the list, and
 * reads either the result the activity set or the text it shows. Teardown drains the shared thread
 * pool before stopping the server, so searches started by one test don't run past it.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.utils.AppContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the reader opens: the source list and the end of a book. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {
    /**
     * Shared by every test in the class and started as a proxy so the app's network calls reach
     * it; it is stopped only after the thread pool is idle or the wait runs out.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        // the source list's web searches finish before the server goes, so no later test waits behind them
        java.util.concurrent.ThreadPoolExecutor pool = com.pelrevex.novel.usecase.base.ThreadedUseCase.threadPool;
        // Polls every 50 ms, at most 600 times (about 30 s), until no task is running and none is
        // queued; if the limit is reached, the server is stopped anyway.
        for (int i = 0; i < 600 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        server.stop();
    }

    @Before
    public void setUp() {
        // Runs before each test because Robolectric gives every test a new application, and code
        // reading the app's context holder must see this test's application.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /** The book's sources are listed, API ones first, then web sites; an API choice is stored. */
    @Test
    public void sourcesListedAndApiChoiceStored() throws Exception {
        String bookId = "5c1f00000000000000000001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSourceActivity.class)
                .putExtra("bookId", bookId).putExtra("title", "太初剑尊").putExtra("author", "风青阳");
        ActivityController<BookSourceActivity> controller = Robolectric.buildActivity(BookSourceActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.read_list);
        // Rows come from background searches whose results are posted to the main looper, so each
        // round idles the looper and sleeps 20 ms, for up to 300 rounds (about 6 s), until at
        // least three rows are listed.
        for (int i = 0; i < 300 && list.getAdapter().getCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(list.getAdapter().getCount() >= 3);
        // Position 0 is an API source, since those are listed first; the stored source key is the
        // book id followed by _zhuishuvip.
        list.performItemClick(null, 0, 0);
        assertEquals(bookId + "_zhuishuvip", SettingsManager.getInstance().getBookSource(bookId));
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    /** A font file in the font folder is listed and picking it returns its path. */
    @Test
    public void localFontFileIsPicked() throws Exception {
        java.io.File font = new java.io.File(com.pelrevex.novel.config.AppConfig.fontDir, "mine.ttf");
        // The file holds only a short string; the test checks just that it is listed and that its
        // absolute path comes back in the result intent.
        com.pelrevex.novel.utils.FileUtils.writeFile(font.getAbsolutePath(), "font", false);
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.read_list);
        list.performItemClick(null, 0, 0);
        assertEquals(font.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("filePath"));
        // Deleted so the folder does not carry the file into other tests; this line is not reached
        // if an assertion above fails.
        font.delete();
    }

    /** The end-of-book screen says the book is finished. */
    @Test
    public void endOfBookScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadBottomActivity.class)
                .putExtra("bookId", "5c1f00000000000000000002").putExtra("type", 2);
        ReadBottomActivity activity = Robolectric.buildActivity(ReadBottomActivity.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.read_list_tip)).getText().toString().startsWith("您已读完本书"));
    }
}
