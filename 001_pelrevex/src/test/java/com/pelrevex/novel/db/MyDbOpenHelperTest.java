/*
 * Builds a version-1 novel.db by hand with a plain SQLiteOpenHelper, then opens it through the
 * app's managers, whose helper must upgrade it. The checks show that rows in both old tables keep
 * their values. A flag with no column in version 1 reads as false. The bookmark table, which
 * version 1 lacks, can be written afterwards.
 */
package com.pelrevex.novel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.support.BookMark;
import com.pelrevex.novel.db.biz.BookMarkDBManager;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.db.biz.SearchDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDbOpenHelperTest extends DbTestBase {

    /** Version 1: a shelf without groups, search history, no bookmark table. */
    @Test
    public void olderSchemaIsUpgradedWithRowsKept() {
        // Same file name as the managers read, so they find this version-1 file once it is closed.
        SQLiteOpenHelper old = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "novel.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE \"RECOMMEND_BOOK\" (\"_ID\" TEXT PRIMARY KEY NOT NULL ,"
                        + "\"TITLE\" TEXT,\"IS_TOP\" INTEGER NOT NULL ,\"CHAPTERS_COUNT\" INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE \"SEARCH_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"RESULT\" TEXT)");
                // IS_TOP 1 and CHAPTERS_COUNT 120 are read back below as true and 120.
                db.execSQL("INSERT INTO RECOMMEND_BOOK VALUES (?, ?, ?, ?)", new Object[]{"b1", "书一", 1, 120});
                db.execSQL("INSERT INTO SEARCH_BEAN (RESULT) VALUES (?)", new Object[]{"凡人"});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening for writing runs onCreate, which creates and fills the tables; close releases
        // the file before the app's helper opens it.
        old.getWritableDatabase();
        old.close();

        RecommendBook book = RecommendBookDBManager.getInstance().getRecommendBook("b1");
        assertEquals("书一", book.title);
        assertEquals(120, book.chaptersCount);
        assertEquals(true, book.isTop);
        // Version 1 had no column for isGroup, so after the upgrade it reads as false.
        assertFalse(book.isGroup);
        assertEquals(1, RecommendBookDBManager.getInstance().getRecommendBookList().size());
        assertEquals("凡人", SearchDBManager.getInstance().getSearchHistoryList().get(0).result);
        // Saving a bookmark works only if the upgrade created the table for it.
        BookMarkDBManager.getInstance().saveBookMark(new BookMark(null, "b1", 2, "第二章"));
        assertEquals(1, BookMarkDBManager.getInstance().getBookMarkList("b1").size());
    }
}
