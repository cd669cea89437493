/*
 * Checks the bookshelf manager, where books and groups share one list. A group saved with
 * saveRecommendGroup shows up among the shelf entries under its id. Books whose groupId names that
 * group are listed under it instead of on the top level. One test stores books, a group, a
 * membership and a pin, then restarts the database and reads it all back. The other moves a book
 * out of a group, then deletes the group, leaving its books on the shelf.
 */
package com.pelrevex.novel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendBookDBManagerTest extends DbTestBase {

    private static RecommendBook book(String id, String title) {
        RecommendBook book = new RecommendBook();
        book._id = id;
        book.title = title;
        // A fixed reading time lets the restart test check that the string comes back unchanged.
        book.recentReadingTime = "2018-03-13 10:00:00";
        return book;
    }

    private static List<String> ids(List<RecommendBook> books) {
        List<String> ids = new ArrayList<>();
        for (RecommendBook b : books) {
            ids.add(b._id);
        }
        // Sorted so the comparisons do not depend on the order in which the manager returns rows.
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void shelfKeepsBooksGroupsPinsAndMovesAcrossRestart() throws Exception {
        RecommendBookDBManager db = RecommendBookDBManager.getInstance();
        db.saveRecommendBook(book("b1", "书一"));
        db.saveRecommendBook(book("b2", "书二"));
        db.saveRecommendGroup("group_1", "武侠");
        // move b2 into the group, as BookshelfRepository.setBookGroup does
        RecommendBook b2 = db.getRecommendBook("b2");
        b2.groupId = "group_1";
        db.saveRecommendBook(b2);
        // Pins the group; isGroupTop reads this back after the restart.
        db.topGroup("group_1", true);

        // Called mid-test: closes the database and clears the singletons, so everything below is
        // read back from the file.
        restart();
        // Fetched again because the old reference belongs to the cleared instance.
        db = RecommendBookDBManager.getInstance();

        assertEquals("书一", db.getRecommendBook("b1").title);
        assertEquals("2018-03-13 10:00:00", db.getRecommendBook("b1").recentReadingTime);
        // The top level holds the loose book and the group entry but not b2, which now sits inside
        // group_1.
        assertEquals(Arrays.asList("b1", "group_1"), ids(db.getRecommendBookList()));
        assertEquals(Arrays.asList("b2"), ids(db.getRecommendBookList("group_1")));
        assertEquals(1, db.getRecommendGroupSize("group_1"));
        assertTrue(db.isGroupTop("group_1"));
        assertEquals("武侠", db.getRecommendGroup("group_1").getGroupName());
        assertEquals(1, db.getAllRecommendGroupList().size());
    }

    @Test
    public void bookMovedBackOutOfGroupAndDeletedGroupLeavesItsBooks() {
        RecommendBookDBManager db = RecommendBookDBManager.getInstance();
        db.saveRecommendGroup("group_1", "武侠");
        RecommendBook b1 = book("b1", "书一");
        b1.groupId = "group_1";
        db.saveRecommendBook(b1);
        db.saveRecommendBook(book("b2", "书二"));

        // moved back to the shelf with an empty group id (BookSelfFragment)
        b1.groupId = "";
        // An empty groupId puts the book back on the top level, so the group's size drops to 0.
        db.saveRecommendBook(b1);
        assertEquals(Arrays.asList("b1", "b2", "group_1"), ids(db.getRecommendBookList()));
        assertEquals(0, db.getRecommendGroupSize("group_1"));

        db.deleteRecommendGroup("group_1");
        assertNull(db.getRecommendGroup("group_1"));
        assertFalse(db.isGroupTop("group_1"));
        // Deleting the group removes only its entry; b1 and b2 stay on the shelf.
        assertEquals(Arrays.asList("b1", "b2"), ids(db.getRecommendBookList()));

        db.deleteRecommendBook("b2");
        assertFalse(db.isExistRecommend("b2"));
        // A group lookup with an empty id gives null, not a list.
        assertNull(db.getRecommendBookList(""));
    }
}
