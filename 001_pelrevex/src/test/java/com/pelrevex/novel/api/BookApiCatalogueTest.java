/*
 * Runs BookApi against the stub server, installed as a proxy once for the whole class, and reads
 * each reactive call as its first blocking value. One test walks from hot words to a search, then
 * to a table of contents and a chapter's text, each step fed by the result before it. Another
 * checks paging by start and limit. The last checks that an unknown book id ends in an HTTP 404.
 */
package com.pelrevex.novel.api;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.BooksByTag;
import com.pelrevex.novel.bean.HotWord;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.bean.SearchDetail;
import com.pelrevex.novel.utils.AppContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BookApiCatalogueTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class and stopped in stopServer, so every test here sees the same stub
        // data.
        server = StubServer.startAsProxy();
    }

    @Before
    public void setUp() {
        // Repeated before each test because Robolectric gives each test a new application object.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Hot words lead to a search, the found book to its chapter list, a chapter link to its text. */
    @Test
    public void listsLeadFromHotWordToChapterText() {
        BookApi api = BookApi.getInstance();
        HotWord hot = api.getHotWords().toBlocking().first();
        assertFalse(hot.hotWords.isEmpty());
        SearchDetail found = api.searchBooks(hot.hotWords.get(0)).toBlocking().first();
        assertEquals(hot.hotWords.get(0), found.books.get(0).title);
        BookMixAToc toc = api.getBookMixToc(found.books.get(0)._id, "chapters").toBlocking().first();
        // The second chapter is used, so the table of contents must hold at least two entries.
        BookMixAToc.Chapter second = toc.chapters.get(1);
        ReadChapter text = api.getChapter(second.link).toBlocking().first();
        assertEquals(second.title, text.chapter.title);
        assertFalse(text.chapter.body.isEmpty());
    }

    /** Two pages of one tag: full first page, the rest on the second, no book twice, all tagged. */
    @Test
    public void booksByTagArePagedByStartAndLimit() {
        // Start 0 and limit 10, then start 10 and limit 10: the first page must be exactly full
        // and the second non-empty, so the stub data needs more than ten books with this tag.
        BooksByTag first = BookApi.getInstance().getBooksByTags("热血", 0, 10).toBlocking().first();
        BooksByTag second = BookApi.getInstance().getBooksByTags("热血", 10, 10).toBlocking().first();
        assertEquals(10, first.books.size());
        assertFalse(second.books.isEmpty());
        List<String> ids = new ArrayList<>();
        for (BooksByTag.TagBook b : first.books) {
            ids.add(b._id);
        }
        for (BooksByTag.TagBook b : second.books) {
            // The second page must hold no id from the first page, so the two pages do not
            // overlap.
            assertFalse(ids.contains(b._id));
            assertTrue(b.tags.contains("热血"));
        }
    }

    @Test
    public void missingBookIsNotFound() {
        try {
            BookApi.getInstance().getBookDetail("no-such-book").toBlocking().first();
            fail();
        } catch (HttpException e) {
            // toBlocking().first() rethrows the failure, so the 404 arrives here as retrofit's
            // HttpException.
            assertEquals(404, e.code());
        }
    }
}
