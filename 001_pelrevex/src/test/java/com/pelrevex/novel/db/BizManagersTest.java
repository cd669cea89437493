/*
 * Runs each database manager other than the shelf one through save, read and delete, on a fresh
 * database per test. Each test checks one rule. History keeps one row per book, and the latest
 * save wins. Search history is newest first, without repeats or empty entries. Bookmarks are
 * scoped to their book, and collected lists keep their counts. Reading records stay separate per
 * book, even for an id containing a quote.
 */
package com.pelrevex.novel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.RecommendHistoryBook;
import com.pelrevex.novel.bean.SearchBean;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.bean.support.BookMark;
import com.pelrevex.novel.db.biz.BookMarkDBManager;
import com.pelrevex.novel.db.biz.BookRecordDBManager;
import com.pelrevex.novel.db.biz.HistoryBookDBManager;
import com.pelrevex.novel.db.biz.SearchDBManager;
import com.pelrevex.novel.db.biz.TopicBookDBManager;
import com.pelrevex.novel.widget.readview.BookRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BizManagersTest extends DbTestBase {

    @Test
    public void browsingHistoryKeepsOneRowPerBook() {
        RecommendBook book = new RecommendBook();
        book._id = "b1";
        book.title = "书一";
        book.author = "作者";
        book.recentReadingTime = "2018-03-13 10:00:00";
        HistoryBookDBManager db = HistoryBookDBManager.getInstance();
        db.saveHistoryBook(new RecommendHistoryBook(book));
        book.recentReadingTime = "2018-03-14 09:00:00";
        // A second save under the same _id replaces the row instead of adding one, so the later
        // reading time is read back.
        db.saveHistoryBook(new RecommendHistoryBook(book));

        List<RecommendHistoryBook> list = db.getAllHistoryBookList();
        assertEquals(1, list.size());
        assertEquals("作者", list.get(0).author);
        assertEquals("2018-03-14 09:00:00", list.get(0).recentReadingTime);
        db.deleteHistoryBook("b1");
        assertFalse(db.isExistHistoryBook("b1"));
    }

    @Test
    public void searchHistoryNewestFirstSkipsRepeatAndEmptyThenClears() {
        SearchDBManager db = SearchDBManager.getInstance();
        db.saveSynSearchHistory("斗破");
        db.saveSynSearchHistory("凡人");
        // A repeated query is not stored twice and an empty one is not stored at all, which leaves
        // two rows.
        db.saveSynSearchHistory("凡人");
        db.saveSynSearchHistory("");

        List<SearchBean> list = db.getSearchHistoryList();
        assertEquals(2, list.size());
        // Newest first: the last distinct query saved comes back at index 0.
        assertEquals("凡人", list.get(0).getResult());
        assertEquals("斗破", list.get(1).getResult());
        db.clearSearchHistoryList();
        assertTrue(db.getSearchHistoryList().isEmpty());
    }

    @Test
    public void bookmarksAddListAndDeleteByBookAndChapter() {
        BookMarkDBManager db = BookMarkDBManager.getInstance();
        // The book id contains a single quote, so lookups by book id are checked with a quote
        // character in the value.
        BookMark first = new BookMark(null, "it's", 3, "第三章");
        db.saveBookMark(first);
        db.saveBookMark(new BookMark(null, "it's", 5, "第五章"));
        // Same chapter under another book, so deleting by book and chapter must leave this mark
        // alone.
        db.saveBookMark(new BookMark(null, "other", 3, "第三章"));

        assertEquals(2, db.getBookMarkList("it's").size());
        assertTrue(db.isBookMarkExist("it's", first));
        // Only the mark matching both the book and the chapter of first goes, leaving chapter 5
        // and the other book's mark.
        db.delBookMark(first);
        List<BookMark> left = db.getBookMarkList("it's");
        assertEquals(1, left.size());
        assertEquals(5, left.get(0).chapter);
        assertFalse(db.isBookMarkExist("it's", first));
        assertEquals(1, db.getBookMarkList("other").size());
    }

    @Test
    public void collectedBookListsSaveListAndRemove() {
        TopicBookDBManager db = TopicBookDBManager.getInstance();
        // The two counts are given different values so that each is checked against its own stored
        // value.
        db.saveTopicBook(new TopicBookListBean("t1", "书单", "作者", "简介", "male", 12, "/cover", 30));
        TopicBookListBean saved = db.getAllTopicBookList().get(0);
        assertEquals("书单", saved.title);
        assertEquals(12, saved.collectorCount);
        assertEquals(30, saved.bookCount);
        db.deleteTopicBook("t1");
        assertFalse(db.isExistTopicBook("t1"));
    }

    @Test
    public void readingRecordSavedReadAndDeleted() {
        BookRecordDBManager db = BookRecordDBManager.getInstance();
        // The first id contains a quote, and a second record lets the test see that deleting one
        // leaves the other.
        db.saveBookRecord(new BookRecordBean("b'1", 7, 2, "第七章"));
        db.saveBookRecord(new BookRecordBean("b2", 1, 0, "第一章"));
        assertEquals("第七章", db.getBookRecord("b'1").getChapterName());
        assertEquals(2, db.getBookRecord("b'1").getPagePos());
        db.delBookRecord("b'1");
        // A deleted record reads back as null rather than as an empty record.
        assertNull(db.getBookRecord("b'1"));
        assertEquals(1, db.getBookRecord("b2").getChapter());
    }
}
