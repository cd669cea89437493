/*
 * Checks BookshelfRepository against the database set up by DbTestBase: adding books and rejecting
 * duplicates, saving reading times, grouping, the two sort modes and pinning, removal with or
 * without chapter files, reading history and saved book lists. Each test starts with a newly
 * created PreferenceHelper, because the sort mode is set through SettingsManager. Each test ends
 * by deleting the app root directory, so chapter files and stored state from one test never
 * satisfy another's assertions. Books are built by book() and compared as id lists, so an order
 * can be asserted directly.
 */
package com.pelrevex.novel.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.db.DbTestBase;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookshelfRepositoryTest extends DbTestBase {

    @Before
    public void freshPreferences() throws Exception {
        Field f = PreferenceHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void deleteFiles() throws Exception {
        // the storage roots stay the same for every test
        FileUtils.deleteFileOrDirectory(new File(AppConfig.ROOT_PATH));
    }

    /**
     * Builds a minimal shelf book. updated is an ISO UTC timestamp and read is a local date-time,
     * while null leaves the field unset so the sorting meets books with no time.
     */
    private static RecommendBook book(String id, String updated, String read) {
        RecommendBook book = new RecommendBook();
        book._id = id;
        book.title = "书" + id;
        book.updated = updated;
        book.recentReadingTime = read;
        return book;
    }

    /**
     * Reduces a result to its ids so an order can be compared with Arrays.asList; a group entry
     * appears here under its group key, e.g. "group_1".
     */
    private static List<String> ids(List<RecommendBook> books) {
        List<String> ids = new ArrayList<>();
        for (RecommendBook b : books) {
            ids.add(b._id);
        }
        return ids;
    }

    /**
     * Writes chapter 0 with a one-paragraph body, so the removal checks have a file to keep or
     * delete.
     */
    private static void saveChapter(String bookId) {
        ReadChapter.Chapter chapter = new ReadChapter.Chapter();
        chapter.body = "第一段";
        ChapterCacheManager.getInstance().saveChapter(bookId, 0, chapter);
    }

    @Test
    public void shelfAddsRemovesPinsGroupsSortsAndKeepsHistoryAndLists() {
        BookshelfRepository repo = BookshelfRepository.getInstance();
        assertTrue(repo.addRecommendBook(book("b1", "2018-03-01T00:00:00.000Z", null)));
        // A second add with the same id returns false even though its times differ, so the first
        // copy stays.
        assertFalse(repo.addRecommendBook(book("b1", null, null)));
        repo.addRecommendBook(book("b2", "2018-03-05T00:00:00.000Z", null));
        repo.addRecommendBook(book("b3", "2018-03-03T00:00:00.000Z", null));
        // reading times as the reader leaves them
        repo.saveRecommendBook(book("b1", "2018-03-01T00:00:00.000Z", "2018-03-10 10:00:00"));
        repo.saveRecommendBook(book("b2", "2018-03-05T00:00:00.000Z", "2018-03-02 10:00:00"));

        // a group on the shelf holding b3
        RecommendBookDBManager.getInstance().saveRecommendGroup("group_1", "武侠");
        // Moving b3 into group_1 takes it out of the top-level list; the sorted list then shows
        // the group as one entry placed after the books.
        assertTrue(repo.setBookGroup(repo.getRecommendBook("b3"), "group_1"));
        assertEquals(Arrays.asList("b3"), ids(repo.getRecommendBooksByGroup("group_1")));

        SettingsManager.getInstance().setUpdateSort(0);
        // Mode 0 orders by update time, newest first: b2 has the latest update, then b1, and the
        // group comes last.
        assertEquals(Arrays.asList("b2", "b1", "group_1"), ids(repo.getSortedRecommendBooks()));
        SettingsManager.getInstance().setUpdateSort(1);
        // Mode 1 orders by reading time: b1 was read last, so it leads b2.
        assertEquals(Arrays.asList("b1", "b2", "group_1"), ids(repo.getSortedRecommendBooks()));
        repo.setTop("b2", true);
        assertTrue(repo.isTopBook("b2"));
        // Pinning b2 puts it ahead of b1 even though mode 1 alone would place it second.
        assertEquals(Arrays.asList("b2", "b1", "group_1"), ids(repo.getSortedRecommendBooks()));

        // removing keeps the chapter files unless asked to delete them
        saveChapter("b1");
        saveChapter("b2");
        // Passing false keeps b2's chapter file on disk; the true at the next removal deletes
        // b1's.
        repo.removeRecommendBooks(Arrays.asList(repo.getRecommendBook("b2")), false);
        assertFalse(repo.isRecommendExist("b2"));
        assertNotNull(ChapterCacheManager.getInstance().getChapterFile("b2", 0));
        repo.removeRecommendBooks(Arrays.asList(repo.getRecommendBook("b1")), true);
        assertFalse(repo.isRecommendExist("b1"));
        assertNull(ChapterCacheManager.getInstance().getChapterFile("b1", 0));

        // History still holds all three books after two were taken off the shelf, so shelf removal
        // leaves history alone; removeHistoryBook drops exactly one.
        assertEquals(3, repo.getHistoryBooks().size());
        repo.removeHistoryBook("b3");
        assertEquals(2, repo.getHistoryBooks().size());

        TopicBookListBean list = new TopicBookListBean();
        list._id = "list1";
        repo.addTopicBook(list);
        // Adding the same list twice stores it once.
        repo.addTopicBook(list);
        assertEquals(1, repo.getTopicBooks().size());
        repo.removeTopicBook("list1");
        assertTrue(repo.getTopicBooks().isEmpty());
    }

    @Test
    public void booksWithoutUpdateTimeKeepTheirShelfOrder() {
        // Books with no update time sort after the one that has it and keep the order they were
        // added in: n1 before n2.
        BookshelfRepository repo = BookshelfRepository.getInstance();
        repo.addRecommendBook(book("n1", null, null));
        repo.addRecommendBook(book("u", "2018-03-01T00:00:00.000Z", null));
        repo.addRecommendBook(book("n2", null, null));
        SettingsManager.getInstance().setUpdateSort(0);
        assertEquals(Arrays.asList("u", "n1", "n2"), ids(repo.getSortedRecommendBooks()));
    }
}
