/*
 * Checks the comic library's local storage through its managers under Robolectric. Each
 * asynchronous call is wrapped in ComicTestSupport.await, which hands the lambda a callback s and
 * returns the result the call passes to it. setUp initialises the library and then empties every
 * table, so each test can expect counts and orderings from scratch. The comic helper builds beans
 * identified by linkUrl. read saves a fixed ReadRecord in which only the chapter name changes
 * between calls.
 */
package com.pelrevex.comic.lib;

import static com.pelrevex.comic.lib.ComicTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrevex.comic.lib.db.AppDatabase;
import com.pelrevex.comic.lib.db.DbTask;
import com.pelrevex.comic.lib.db.bean.CollectComic;
import com.pelrevex.comic.lib.db.bean.HistoryComic;
import com.pelrevex.comic.lib.db.bean.HistorySearch;
import com.pelrevex.comic.lib.db.bean.ReadRecord;
import com.pelrevex.comic.lib.db.dao.HistoryDatabase;
import com.pelrevex.comic.lib.db.manager.CollectManager;
import com.pelrevex.comic.lib.db.manager.ReadRecordManager;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The comic library's local data: collection, history, read records, search history. */
@RunWith(RobolectricTestRunner.class)
public class ComicDbTest {

    @Before
    public void setUp() {
        ComicTestSupport.initLibrary();
        // The database outlives each test, so every test starts from empty tables.
        await(s -> DbTask.of(() -> {
            // Clearing goes through DbTask and await, so it is finished before the test body runs;
            // returning true gives the task a value to deliver.
            AppDatabase.getInstance(AdManager.getContext()).clearAllTables();
            return true;
        }).subscribe(s));
    }

    private static ComicItemBean comic(String id, String title) {
        ComicItemBean bean = new ComicItemBean();
        // The link is built from the id, so two beans with the same id refer to the same stored
        // comic.
        bean.linkUrl = "http://m.gufengmh.com/manhua/" + id + "/";
        bean.title = title;
        bean.recentTitle = "第5话";
        return bean;
    }

    @Test
    public void collectAndUncollect() {
        final ComicItemBean item = comic("haichao", "海潮之歌");
        assertFalse(ComicTestSupport.<Boolean>await(s -> CollectManager.getInstance().isCollected(item.linkUrl, s)));
        // Empty strings and a time of 0 fill the remaining addCollect arguments; only the bean's
        // fields matter here.
        assertTrue(ComicTestSupport.<Boolean>await(s -> CollectManager.getInstance().addCollect(item, "", "", 0L, s)));
        assertTrue(ComicTestSupport.<Boolean>await(s -> CollectManager.getInstance().isCollected(item.linkUrl, s)));
        List<CollectComic> all = await(s -> CollectManager.getInstance().queryCollects(s));
        // The collected row takes its recentChapter from the bean's recentTitle.
        assertEquals("第5话", all.get(0).recentChapter);
        // Removal is awaited, so the isCollected that follows sees it.
        await(s -> CollectManager.getInstance().removeCollect(item.linkUrl, s));
        assertFalse(ComicTestSupport.<Boolean>await(s -> CollectManager.getInstance().isCollected(item.linkUrl, s)));
    }

    @Test
    public void historyOfReadComicsNewestFirst() throws InterruptedException {
        read(comic("haichao", "海潮之歌"), "第1话");
        // The pauses keep the three saves apart in time, so the newest-first order has no ties.
        Thread.sleep(5);
        read(comic("yingse", "樱色约定"), "第2话");
        Thread.sleep(5);
        read(comic("haichao", "海潮之歌"), "第3话");
        List<HistoryComic> history = await(s -> ReadRecordManager.getInstance().queryHistory(s));
        // Reading haichao twice leaves a single history row for it, updated to the later chapter
        // 第3话 and placed ahead of yingse.
        assertEquals(2, history.size());
        assertEquals("海潮之歌", history.get(0).title);
        assertEquals("第3话", history.get(0).lastReadChapter);
        assertEquals("樱色约定", history.get(1).title);
    }

    @Test
    public void readRecordSavedAndReadBack() {
        final ComicItemBean item = comic("haichao", "海潮之歌");
        // Before any read there is no record, and queryRecord delivers null.
        assertNull(await(s -> ReadRecordManager.getInstance().queryRecord(item.linkUrl, s)));
        read(item, "番外1");
        ReadRecord record = await(s -> ReadRecordManager.getInstance().queryRecord(item.linkUrl, s));
        assertEquals(item.linkUrl, record.comicUrl);
        // Every field comes back as read wrote it: chapter 5, page 7 and list title 番外.
        assertEquals(5, record.chapterId);
        assertEquals("番外1", record.chapterName);
        assertEquals(7, record.pagePos);
        assertEquals("番外", record.chapterListTitle);
    }

    private static void read(final ComicItemBean item, String chapterName) {
        // chapterId 5, page 7, the list title and a chapter URL under the comic's link are fixed.
        final ReadRecord record = new ReadRecord();
        record.chapterId = 5;
        record.chapterName = chapterName;
        record.chapterUrl = item.linkUrl + "6.html";
        record.pagePos = 7;
        record.chapterListTitle = "番外";
        await(s -> ReadRecordManager.getInstance().saveRecord(item, record, s));
    }

    @Test
    public void searchHistorySavedListedCleared() {
        // 剑 is saved twice, and the two rows expected, with 剑 first, mean a repeat is stored once
        // and moves to the front.
        for (String term : new String[]{"剑", "海", "剑"}) {
            HistorySearch search = new HistorySearch();
            search.result = term;
            HistoryDatabase.getInstance().saveSearchHistory(new HistorySearch[]{search});
        }
        // Asks for at most 10 entries.
        List<HistorySearch> list = await(s -> HistoryDatabase.getInstance().loadSearchHistory(10, s));
        assertEquals(2, list.size());
        assertEquals("剑", list.get(0).result);
        assertEquals("海", list.get(1).result);
        HistoryDatabase.getInstance().clearSearchHistory();
        assertTrue(ComicTestSupport.<List<HistorySearch>>await(s -> HistoryDatabase.getInstance().loadSearchHistory(10, s)).isEmpty());
    }
}
