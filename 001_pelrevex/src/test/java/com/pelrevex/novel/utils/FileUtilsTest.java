/*
 * Checks FileUtils against a Robolectric app: chapter files for a web book id are created under
 * the book root, summed, formatted and deleted. It also checks that TextEncoder turns chapter text
 * into the single paragraph form used for storage.
 */
package com.pelrevex.novel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrevex.novel.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chapterFilesOfAUrlSourceAreCountedAndDeletedWithTheirBook() throws Exception {
        // A search-style id with a whole URL inside it; getBookDir must still map it to one folder
        // under AppConfig.BOOK_PATH.
        String source = "search_qsw_https://www.qsw.la/book/1/";
        File chapter0 = FileUtils.getChapterFile(source, 0);
        assertFalse(chapter0.exists());
        FileUtils.writeFile(chapter0.getAbsolutePath(), "abc", false);
        // Appends, so chapter 0 holds 5 bytes: 3 from abc plus 2 from de.
        FileUtils.writeFile(chapter0.getAbsolutePath(), "de", true);
        FileUtils.writeFile(FileUtils.getChapterFileById(source, "1").getAbsolutePath(), "12345", false);

        File bookDir = FileUtils.getBookDir(source);
        assertEquals(bookDir, chapter0.getParentFile());
        assertTrue(bookDir.getAbsolutePath().startsWith(AppConfig.BOOK_PATH));
        // Chapter 0 by index and chapter id 1 are two separate files in the same book folder.
        assertEquals(2, bookDir.listFiles().length);
        // 5 + 5 bytes = 10; the whole book root is summed, so it must hold nothing else when this
        // runs.
        assertEquals(10, FileUtils.getFolderSize(AppConfig.BOOK_PATH));
        assertEquals("10B", FileUtils.formatFileSize(10));
        // 1536 * 1024 bytes is 1.5 MiB, shown with two decimals.
        assertEquals("1.50MB", FileUtils.formatFileSize(1536 * 1024));

        FileUtils.deleteFileOrDirectory(bookDir);
        assertFalse(bookDir.exists());
        assertEquals(0, FileUtils.getFolderSize(AppConfig.BOOK_PATH));
        // Deleting a folder that is already gone must not throw.
        FileUtils.deleteFileOrDirectory(bookDir);
    }

    @Test
    public void chapterTextIsStoredInOneParagraphForm() {
        String web = "\u3000\u3000first\r\n\u3000\u3000second";
        assertEquals(web, TextEncoder.encode(web));
        // Leading and trailing spaces and blank lines are dropped, each paragraph gets two U+3000
        // spaces, and paragraphs join with CRLF; text already in that form comes back unchanged.
        assertEquals(web, TextEncoder.encode("  first\n\n second \n"));
    }
}
