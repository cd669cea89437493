/*
 * Drives the chapter download service against the stub server and watches it through EventBus.
 * Tests queue ranges of chapters from a fetched table of contents. They check the order of
 * progress and closing messages, which chapters reach the chapter cache, and that a failing
 * chapter is passed over. They also check that a second book waits for the first, that a shelf
 * book can be paused and resumed, that a book can be written out as one text file, and that the
 * download list screen shows and toggles progress. Each test waits on the download flags through
 * await, and stopDownloads ends everything after it.
 */
package com.pelrevex.novel.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.speech.BookDownloader;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.ui.activity.DownloadListActivity;
import com.pelrevex.novel.usecase.ServerTestBase;
import com.pelrevex.novel.usecase.impl.BookTocUseCase;
import com.pelrevex.novel.widget.readview.Chapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTestBase {
    /**
     * A stub book id; the cache counts below assume it has exactly three chapters.
     */
    private static final String BOOK = "5c1f00000000000000000001";
    /**
     * One recorder per test, registered inside the tests that need it and unregistered in
     * stopDownloads.
     */
    private final Events events = new Events();

    /** Records the reader's download events in order; runs pauseOnFirst after the first chapter's listeners. */
    public static class Events {
        final List<Object> all = new ArrayList<>();
        /**
         * Cleared before it runs, so it fires on the first DownloadItem only.
         */
        Runnable pauseOnFirst;

        @Subscribe
        public void onProgress(DownloadProgress e) {
            all.add(e);
        }

        @Subscribe
        public void onItem(DownloadItem e) {
            if (pauseOnFirst != null) {
                Runnable r = pauseOnFirst;
                pauseOnFirst = null;
                r.run();
            }
        }

        @Subscribe
        public void onMessage(DownloadMessage e) {
            all.add(e);
        }

        String texts() {
            StringBuilder sb = new StringBuilder();
            for (Object o : all) {
                sb.append(o instanceof DownloadItem ? ((DownloadItem) o).message : ((DownloadTaskInfo) o).message).append('|');
            }
            return sb.toString();
        }
    }

    @After
    public void stopDownloads() {
        EventBus.getDefault().unregister(events);
        DownloadBookService.release();
    }

    private static List<Chapter> chapters(String bookId) throws Exception {
        // Fetches the book's table of contents through the use case and copies each title and link
        // into the Chapter type that DownloadQueue takes.
        BookMixAToc toc = last(new BookTocUseCase(bookId));
        List<Chapter> chapters = new ArrayList<>();
        for (BookMixAToc.Chapter c : toc.chapters) {
            Chapter chapter = new Chapter();
            chapter.title = c.title;
            chapter.url = c.link;
            chapters.add(chapter);
        }
        return chapters;
    }

    private static RecommendBook shelfBook(String id) {
        RecommendBook book = new RecommendBook();
        book._id = id;
        book.title = "书" + id;
        // Three chapters, which the list test's percentages and counts are worked out from.
        book.chaptersCount = 3;
        BookshelfRepository.getInstance().addRecommendBook(book);
        return book;
    }

    private static int cached(String bookId) {
        int n = 0;
        for (int i = 0; i < 3; i++) {
            // Counts how many of chapters 0 to 2 have a cache file; a missing chapter reads as
            // null.
            n += ChapterCacheManager.getInstance().getChapterFile(bookId, i) != null ? 1 : 0;
        }
        return n;
    }

    @Test
    public void nextChaptersLandInCacheWithProgressInOrder() throws Exception {
        DownloadBookService service = Robolectric.buildService(DownloadBookService.class).create().startCommand(0, 1).get();
        // startCommand must have put the service in the foreground, seen here as a posted
        // foreground notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        EventBus.getDefault().register(events);
        // reading chapter 0: the next chapters are 1 to 50, cut to the book's 3
        DownloadBookService.addToQueue(new DownloadQueue(BOOK, chapters(BOOK), 1, 50));
        await(() -> DownloadBookService.getQueue(BOOK).isFinish);
        assertEquals("正在缓存1/2|正在缓存2/2|缓存完成|", events.texts());
        // The range began at 1, so chapter 0 stays uncached.
        assertNull(ChapterCacheManager.getInstance().getChapterFile(BOOK, 0));
        assertNotNull(ChapterCacheManager.getInstance().getChapterFile(BOOK, 2));
        // queued again from 0, only the missing chapter is fetched
        events.all.clear();
        DownloadBookService.addToQueue(new DownloadQueue(BOOK, chapters(BOOK), 0, 3));
        await(() -> DownloadBookService.getQueue(BOOK).isFinish);
        // The total counts the whole range of 3, while only the one missing chapter produces a
        // progress event.
        assertEquals("正在缓存1/3|缓存完成|", events.texts());
        assertEquals(3, cached(BOOK));
    }

    @Test
    public void failedChapterPassedOverAndNextBookWaitsItsTurn() throws Exception {
        String other = "5c1f00000000000000000004";
        EventBus.getDefault().register(events);
        List<Chapter> chapters = chapters(BOOK);
        // Chapter 1's link is pointed at an id the stub data does not have, so that fetch fails.
        chapters.get(1).url = chapters.get(1).url.replace(BOOK, "5c1f99999999999999999999");
        List<Chapter> otherChapters = chapters(other);
        DownloadBookService.addToQueue(new DownloadQueue(BOOK, chapters, 0, 3));
        DownloadBookService.addToQueue(new DownloadQueue(other, otherChapters, 0, 3));
        DownloadQueue waiting = DownloadBookService.getQueue(other);
        // The second book, queued while the first runs, waits without being started, finished or
        // cancelled.
        assertTrue(!waiting.isStartDownload && !waiting.isFinish && !waiting.isCancel);
        await(() -> waiting.isFinish);
        // startsWith, because the second book's events follow; the failed chapter still counts as
        // 2/3 and the run still finishes.
        assertTrue(events.texts().startsWith("正在缓存1/3|正在缓存2/3|正在缓存3/3|缓存完成|"));
        assertNull(ChapterCacheManager.getInstance().getChapterFile(BOOK, 1));
        assertEquals(2, cached(BOOK));
        assertEquals(3, cached(other));
    }

    @Test
    public void shelfBookCachedThenPausedStopsThenResumes() throws Exception {
        RecommendBook book = shelfBook("5c1f00000000000000000002");
        BookDownloader downloader = BookDownloader.getInstance();
        // -1 is the state both before any download and after a pause, which the await below relies
        // on.
        assertEquals(-1, downloader.getDownloadState(book));
        EventBus.getDefault().register(events);
        // The first chapter event pauses the download from inside the listener.
        events.pauseOnFirst = () -> downloader.toggleDownload(book);
        downloader.cacheBook(book);
        // Waits until something has been recorded and the downloader reports the paused state.
        await(() -> !events.all.isEmpty() && downloader.getDownloadState(book) == -1);
        long end = System.currentTimeMillis() + 500;
        // Keeps running the main looper for half a second, so any event still on its way would be
        // recorded before the check below.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first chapter's progress and the pause message were posted; nothing followed
        // the pause.
        assertEquals("正在缓存1/3|已暂停缓存|", events.texts());
        assertEquals(1, cached(book._id));
        // A second toggle resumes; state 2 is awaited as the finished state, with only the two
        // missing chapters left to fetch.
        downloader.toggleDownload(book);
        await(() -> downloader.getDownloadState(book) == 2);
        assertEquals(3, cached(book._id));
    }

    @Test
    public void bookExportedToOneTxt() throws Exception {
        List<Chapter> chapters = chapters(BOOK);
        // The title and the true flag make the run end by writing one text file named after the
        // title, checked below.
        DownloadBookService.addToQueue(new DownloadQueue(BOOK, "书一", chapters, 0, chapters.size(), true));
        await(() -> DownloadBookService.getQueue(BOOK).isFinish);
        File file = new File(AppConfig.BOOK_DIR + BOOK + File.separator + "书一.txt");
        String text = Okio.buffer(Okio.source(file)).readUtf8();
        int at = 0;
        for (int i = 0; i < chapters.size(); i++) {
            String body = Okio.buffer(Okio.source(ChapterCacheManager.getInstance().getChapterFile(BOOK, i))).readUtf8();
            // Each chapter must appear as its title, CRLF, then its cached body; the search starts
            // at the previous match, so the chapters must also be in order.
            at = text.indexOf(chapters.get(i).title + "\r\n" + body, at);
            assertTrue("chapter " + i + " in order", at >= 0);
        }
    }

    @Test
    public void downloadListShowsProgressAndStartsAndPauses() throws Exception {
        RecommendBook book = shelfBook("5c1f00000000000000000003");
        ReadChapter.Chapter first = new ReadChapter.Chapter();
        first.body = "第一章的正文";
        // Chapter 0 is put in the cache by hand, so the book starts with one of three chapters
        // cached.
        ChapterCacheManager.getInstance().saveChapter(book._id, 0, first);
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.activity_download_list_view);
        // One of 3 chapters shows as 33.33% with two decimals, while the bar takes the whole
        // number 33.
        assertEquals("已缓存33.33%", text(list, R.id.item_download_list_left_tip));
        assertEquals("1/3章", text(list, R.id.item_download_list_right_tip));
        assertEquals(33, ((ProgressBar) list.getChildAt(0).findViewById(R.id.item_download_list_progress)).getProgress());

        EventBus.getDefault().register(events);
        // the first fetched chapter rebinds the row as downloading; tapping it then pauses
        events.pauseOnFirst = () -> {
            // Forces a layout pass inside the listener, so the row the check reads has been bound
            // to the new state.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            assertTrue(text(list, R.id.item_download_list_left_tip).startsWith("正在缓存"));
            // A second click on the same row's button now pauses the download.
            list.getChildAt(0).findViewById(R.id.item_download_list_download_btn).performClick();
        };
        // The first click starts caching from the row.
        list.getChildAt(0).findViewById(R.id.item_download_list_download_btn).performClick();
        await(() -> !events.all.isEmpty() && BookDownloader.getInstance().getDownloadState(book) == -1);
        shadowOf(Looper.getMainLooper()).idle();
        // Chapter 1 was fetched before the pause took hold, so 2 of 3 are cached: 66.67% and 2/3.
        assertEquals("已缓存66.67%", text(list, R.id.item_download_list_left_tip));
        assertEquals("2/3章", text(list, R.id.item_download_list_right_tip));
        assertEquals(2, cached(book._id));
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
