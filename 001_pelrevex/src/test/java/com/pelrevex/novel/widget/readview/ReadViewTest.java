/*
 * Drives PageView and its ReadView under Robolectric. setUp puts a PageView in an activity and
 * lays it out at 320 by 480, create makes a ReadView and installs listeners that log events as
 * strings, and tap and raw MotionEvents turn the pages. One test reads a local TXT file and checks
 * chapter splitting, paging, turning and reopening at the saved place. The other opens a web book
 * with missing chapter text and checks the request, the retry from the error page and the layout
 * once the chapter file exists.
 */
package com.pelrevex.novel.widget.readview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.TextEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The page renderer driven as the reader drives it: a PageView in a screen, its ReadView, its listener. */
@RunWith(RobolectricTestRunner.class)
public class ReadViewTest {
    private PageView pageView;
    private ReadView readView;
    /**
     * Listener calls in order, as strings such as list4, load0:..., done0 and centre, so the tests
     * compare them by index.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through to resumed, giving the PageView a window to live in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pageView = new PageView(activity);
        activity.setContentView(pageView);
        // A fixed 320 by 480 size keeps page breaks and tap regions (centre 160,240) the same on
        // every run.
        pageView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        pageView.layout(0, 0, 320, 480);
    }

    @After
    public void removeChapterFiles() throws Exception {
        // The second test writes chapter files for net1 under the shared book root; they are
        // removed after every test.
        FileUtils.deleteFileOrDirectory(FileUtils.getBookDir("net1"));
    }

    private void create(boolean local) {
        // Each call replaces readView with a new one, as the reopen in the first test needs, while
        // events keeps the log of both.
        readView = pageView.createReadView(local);
        readView.setChapterListener(new ReadView.ReadListener() {
            public void onChapterPageLoaded(List<Chapter> chapters, int select) {
                StringBuilder b = new StringBuilder("load" + select + ":");
                for (Chapter c : chapters) b.append(c.getIndex()).append(c.getUrl());
                events.add(b.toString());
            }
            public void onChapterListReady(List<Chapter> chapters) { events.add("list" + chapters.size()); }
            public void onPageReady(int chapterIndex) { }
            public void onPageChanged(int chapterIndex) { }
            public void onPageCompleted(int chapterIndex) { events.add("done" + chapterIndex); }
        });
        pageView.setTouchListener(new PageView.TouchListener() {
            public void onCenterTap() { events.add("centre"); }
            public boolean onNextPage() { return true; }
            public boolean onPrevPage() { return true; }
            public boolean isDragEnabled() { return true; }
            public void onScrollEnd() { }
        });
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, with no move between them, is read as a tap
        // rather than a drag.
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A local TXT splits at its chapter lines, lays out in pages, turns by tap and drag, and reopens where it was left. */
    @Test
    public void localFileSplitsPagesTurnsAndReopens() throws Exception {
        // A preface line, then three 第c章 headings with 40 paragraphs each: 4 chapters in all, with
        // the preface as chapter 0.
        StringBuilder text = new StringBuilder("序言\n");
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 标题\n");
            for (int p = 0; p < 40; p++) text.append("这是第").append(c).append("章的一段文字，用来排成好几页。\n");
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.txt");
        // Written under the app's files directory, outside the book root that the @After method
        // cleans.
        FileUtils.writeFile(file.getAbsolutePath(), text.toString(), false);
        RecommendBook book = new RecommendBook();
        book._id = "local1";
        // For a local book, cover carries the TXT path and isFromSD is set.
        book.cover = file.getAbsolutePath();
        book.isFromSD = true;
        create(true);
        readView.openBook(book, false);
        // The chapter list is logged before any page: 4 chapters from the split.
        assertEquals("list4", events.get(0));
        assertEquals(1, readView.getPageCount());       // the preface before 第1章
        tap(300, 240);                                  // right side: next page, here the next chapter
        assertEquals(1, readView.getCurrentChapterIndex());
        // 40 paragraphs at 320 by 480 need more than one page.
        assertTrue(readView.getPageCount() > 1);
        tap(300, 240);
        assertEquals(1, readView.getCurrentPageIndex());
        long t = SystemClock.uptimeMillis();            // drag to the right: previous page
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 240, 0));
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 240, 0));
        // A move of 150 px to the right from x 50 counts as a drag, so page 1 goes back to page 0.
        pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 240, 0));
        assertEquals(0, readView.getCurrentPageIndex());

        // Chapter 2 is 第2章 because the preface holds index 0; the page index is then set within
        // that chapter.
        readView.jumpToChapter(2);
        readView.setPageIndex(1);
        // The record is stored in SettingsManager under the book's _id, together with the chapter
        // title.
        readView.saveReadState();
        assertEquals("第2章 标题", SettingsManager.getInstance().getBookRecord("local1").getChapterName());
        // A new ReadView that opens the same book restores chapter 2, page 1 from that record.
        create(true);
        readView.openBook(book, false);
        assertEquals(2, readView.getCurrentChapterIndex());
        assertEquals(1, readView.getCurrentPageIndex());
    }

    /** A chapter without text asks for it and waits (state 1); its file then lays it out; a failure shows the error page and a tap asks again. */
    @Test
    public void missingChapterIsRequestedErrorPageRetries() {
        // Three chapters with links only; no text exists for them yet.
        List<BookMixAToc.Chapter> toc = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BookMixAToc.Chapter c = new BookMixAToc.Chapter();
            c.title = "第" + i + "章";
            c.link = "http://chapter/" + i;
            toc.add(c);
        }
        RecommendBook book = new RecommendBook();
        book._id = "net1";
        create(false);
        // The web book's chapters are given before openBook; the local test needs none.
        readView.setChapters("net1", toc);
        readView.openBook(book, false);
        // The second event asks for chapter 0 together with chapter 1.
        assertEquals("load0:0http://chapter/01http://chapter/1", events.get(1));
        assertEquals(1, readView.getChapterLoadState());
        // -1: no page exists while the chapter is waiting.
        assertEquals(-1, readView.getCurrentPageIndex());

        // showError switches the waiting chapter to the error page.
        readView.showError();
        tap(160, 240);                                  // centre tap on the error page: ask again
        // The retry repeats the same request for two chapters.
        assertEquals("load0:0http://chapter/01http://chapter/1", events.get(events.size() - 1));
        assertEquals(1, readView.getChapterLoadState());

        // The chapter file is written in the form TextEncoder gives; refreshPage then lays it out.
        FileUtils.writeFile(FileUtils.getChapterFile("net1", 0).getAbsolutePath(), TextEncoder.encode("正文"), false);
        readView.refreshPage();
        // The last event is done0 once chapter 0 has been laid out.
        assertEquals("done0", events.get(events.size() - 1));
        // titleLines counts the heading's lines, so the next line is the first paragraph, indented
        // by two U+3000 spaces.
        assertEquals("\u3000\u3000正文\n", readView.getCurrentPage().lines.get(readView.getCurrentPage().titleLines));
        // nextChapter returns the new index: 1, then 2.
        assertEquals(1, readView.nextChapter());
        assertEquals(2, readView.nextChapter());
        assertEquals(2, readView.nextChapter());        // the last chapter stays
    }
}
