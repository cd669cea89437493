/*
 * Drives BookSourceFactory end to end against StubServer, started as a proxy before each test and
 * stopped after it. Each factory task is run through await, which subscribes and idles the main
 * looper until the task completes, and then its result is checked. The tests cover search pages
 * and their caches, info caches keyed by book, the merged search over all sources, a full search,
 * info, toc and chapter path on every site, and which parser class each tag or link routes to.
 */
package com.pelrevex.novel.webbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.usecase.base.NetworkUseCase;
import com.pelrevex.novel.usecase.base.bean.ResponseResult;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.model.SearchBookListBean;
import com.pelrevex.novel.webbook.site23us.parser.Site23usToc;
import com.pelrevex.novel.webbook.source.common.BookInfoBxwx;
import com.pelrevex.novel.webbook.source.common.BookTocBxwx;
import com.pelrevex.novel.webbook.source.sites.siteqsw.BookTocQsw;
import com.pelrevex.novel.webbook.source.sites.sitex88dushu.parser.ChapterTaskX88;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import stubserver.StubServer;

/** Web books through BookSourceFactory, against the replacement server's novel sites. */
@RunWith(RobolectricTestRunner.class)
public class BookSourceFactoryTest {
    /**
     * Shared factory; the cache checks below rely on a new task for the same key reading what an
     * earlier task stored.
     */
    private static final BookSourceFactory FACTORY = BookSourceFactory.getInstance();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // A fresh server for each test; tearDown stops it, so no test sees another test's server.
        server = StubServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchOneSourcePageByPageEachPageCachedByItself() {
        String site = BookSourceItem.ZW37.tag;
        List<String> page0 = Arrays.asList("太初剑尊", "九霄神王", "江湖夜雨");
        // Running a task fetches and caches its page: page 0 and page 1 each give three books.
        assertEquals(page0, names(run(FACTORY.createSearchTask(site, "风", "", 0))));
        assertEquals(Arrays.asList("铁血边关", "晚风与你", "那年夏天的风"), names(run(FACTORY.createSearchTask(site, "风", "", 1))));
        // A page past the end gives an empty list, not null.
        assertEquals(Arrays.asList(), names(run(FACTORY.createSearchTask(site, "风", "", 2))));

        // loadCache reads without the network, and each page comes back as it was stored, so the
        // cache key includes the page number.
        assertEquals(page0, names(FACTORY.createSearchTask(site, "风", "", 0).loadCache()));
        assertEquals(Arrays.asList("铁血边关", "晚风与你", "那年夏天的风"), names(FACTORY.createSearchTask(site, "风", "", 1).loadCache()));
        // A keyword that was never searched has no cache entry, so loadCache gives null.
        assertNull(FACTORY.createSearchTask(site, "石三", "", 0).loadCache());
    }

    @Test
    public void cachedBookInfoIsTheBookAskedFor() {
        String site = BookSourceItem.ZW37.tag;
        run(FACTORY.createInfoTask(site, "http://www.37zw.com/book/1/"));
        run(FACTORY.createInfoTask(site, "http://www.37zw.com/book/18/"));
        // The cache is keyed by book URL: after book 18 is fetched, book 1 still reads its own
        // name.
        assertEquals("太初剑尊", ((BookInfoBean) FACTORY.createInfoTask(site, "http://www.37zw.com/book/1/").loadCache()).name);
        assertEquals("江湖夜雨", ((BookInfoBean) FACTORY.createInfoTask(site, "http://www.37zw.com/book/18/").loadCache()).name);
    }

    @Test
    public void unionSearchMergesTheBooksOfAllSources() {
        // searchBooks queries all sources and emits one merged list; single() fails unless exactly
        // one value is emitted.
        SearchBookListBean page0 = (SearchBookListBean) FACTORY.searchBooks("风", "", 0).toBlocking().single();
        assertEquals(Arrays.asList("太初剑尊", "九霄神王", "江湖夜雨"), names(page0));
        // The first book of the merged page comes from QSW and keeps that site's book URL as
        // noteUrl.
        assertEquals(BookSourceItem.QSW.tag, page0.list.get(0).tag);
        assertEquals("https://www.qsw.la/book/1/", page0.list.get(0).noteUrl);

        SearchBookListBean byAuthor = (SearchBookListBean) FACTORY.searchBooks("石三", "", 0).toBlocking().single();
        // A keyword that matches an author returns that author's books.
        assertEquals(Arrays.asList("星河武圣", "荒古战神"), names(byAuthor));
    }

    @Test
    public void eachSiteGivesABookFoundThereItsInfoTocAndChapterText() throws Exception {
        for (BookSourceItem item : BookSourceItem.values()) {
            // Default book URL for sources that have no search; where search exists, the URL found
            // there replaces it.
            String noteUrl = "http://www.ggdown.com/txt/18/";
            CacheUseCase<SearchBookListBean> search = FACTORY.createSearchTask(item.tag, "江湖夜雨", "", 0);
            // createSearchTask gives null for a source without search, for example GGDOWN.
            if (search != null) {
                // fetchFromNetwork bypasses the cache; the first hit of the one emitted page is
                // used.
                SearchBookListBean.SearchBookBean found = search.fetchFromNetwork().toBlocking().single().list.get(0);
                // The tag, given as the assertion message, names the failing site.
                assertEquals(item.tag, "古长风", found.author);
                assertEquals(item.tag, item.tag, found.tag);
                noteUrl = found.noteUrl;
            }
            BookInfoBean info = run(FACTORY.createInfoTask(item.tag, noteUrl));
            assertEquals(item.tag, "江湖夜雨", info.name);
            assertEquals(item.tag, "古长风", info.author);

            // The table of contents is fetched from the chapterUrl the info page gave, not from
            // noteUrl.
            BookMixAToc toc = run(FACTORY.createTocTask(item.tag, info.chapterUrl));
            assertEquals(item.tag, 3, toc.chapters.size());
            assertEquals(item.tag, "第二章 旧账", toc.chapters.get(1).title);

            // The same id form that isSearchUrl recognises; FileUtils files the chapter under it.
            String bookId = "search_" + item.tag + "_" + noteUrl;
            ReadChapter chapter = run(FACTORY.createChapterTask(bookId, item.tag, toc.chapters.get(1).link, 1));
            // currency carries the chapter index passed to createChapterTask, here 1.
            assertEquals(item.tag, 1, chapter.chapter.currency);
            // The content begins with two U+3000 spaces, the paragraph form TextEncoder produces.
            assertEquals(item.tag, "　　十年前的一笔账，今夜要算清。", chapter.chapter.cpContent);
            // saved to the book's chapter files, which are removed again: the files' root is shared by the tests
            assertTrue(item.tag, FileUtils.getChapterFile(bookId, 1).exists());
            // Deleted for each site, so the next round of the loop and other tests start without
            // this book's files.
            FileUtils.deleteFileOrDirectory(FileUtils.getBookDir(bookId));
        }
    }

    @Test
    public void linksRouteToTheirSiteParserAndUnknownSitesToNone() {
        String qswBook = "https://www.qsw.la/book/1/";
        // isSupported and the create methods accept a book link in place of a tag and find the
        // site from its host.
        assertTrue(FACTORY.isSupported(qswBook));
        // QSW shares the Bxwx info parser but has its own toc parser; 37zw uses the Bxwx toc
        // parser.
        assertTrue(FACTORY.createInfoTask(qswBook, qswBook) instanceof BookInfoBxwx);
        assertTrue(FACTORY.createTocTask(qswBook, qswBook) instanceof BookTocQsw);
        assertTrue(FACTORY.createTocTask("http://www.37zw.com/book/1/", "http://www.37zw.com/book/1/") instanceof BookTocBxwx);
        assertTrue(FACTORY.createTocTask(BookSourceItem.US23.tag, "x") instanceof Site23usToc);
        assertTrue(FACTORY.createChapterTask("id", BookSourceItem.X88DUSHU.tag, "x", 0) instanceof ChapterTaskX88);
        // Even a known tag can lack a search task, as GGDOWN does.
        assertNull(FACTORY.createSearchTask(BookSourceItem.GGDOWN.tag, "风", "", 0));

        String unknown = "http://www.example.com/book/1/";
        assertFalse(FACTORY.isSupported(unknown));
        // An unknown host gets null from every create method rather than an exception.
        assertNull(FACTORY.createSearchTask(unknown, "风", "", 0));
        assertNull(FACTORY.createInfoTask(unknown, unknown));
        assertNull(FACTORY.createTocTask(unknown, unknown));
        assertNull(FACTORY.createChapterTask("id", unknown, unknown, 0));
        assertNull(BookSourceItem.valueOfTag("http://www.example.com"));

        // An id of the form search_, tag, _, link counts as a search id; the bare link does not.
        assertTrue(FACTORY.isSearchUrl("search_" + BookSourceItem.ZW37.tag + "_http://www.37zw.com/book/1/"));
        assertFalse(FACTORY.isSearchUrl("http://www.37zw.com/book/1/"));
    }

    /**
     * Book names of a result page, in list order, for comparing against the expected lists.
     */
    private static List<String> names(SearchBookListBean result) {
        List<String> names = new ArrayList<>();
        for (SearchBookListBean.SearchBookBean book : result.list) {
            names.add(book.name);
        }
        return names;
    }

    /** Runs a cached task as the app does and returns what the network gave. */
    private static <T> T run(CacheUseCase<?> task) {
        // Cache tasks emit ResponseResult wrappers, so the network's data is unwrapped here; the
        // unchecked cast in await fails at this assignment if anything else was emitted.
        ResponseResult<T> result = await(task);
        return result.data;
    }

    /**
     * Chapter tasks emit the ReadChapter itself, so it is returned without unwrapping.
     */
    private static <T> T run(NetworkUseCase<ReadChapter> task) {
        return await(task);
    }

    /** Executes the task, idling the main looper until it completes; the last non-null value. */
    @SuppressWarnings("unchecked")
    private static <T> T await(NetworkUseCase<?> task) {
        // One-slot arrays let the anonymous Subscriber write results that this method reads after
        // the loop.
        final Object[] value = new Object[1];
        final boolean[] done = {false};
        ((NetworkUseCase) task).execute(new Subscriber<Object>() {
            @Override public void onCompleted() {
                done[0] = true;
            }

            @Override public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override public void onNext(Object o) {
                if (o != null) {
                    value[0] = o;
                }
            }
        });
        // A limit of 15000 ms by the wall clock, so a task that never completes fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done[0]) {
            // Under Robolectric, work posted to the main looper runs only when the looper is
            // idled, so each round flushes it.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short sleep gives other threads time to post their results before the next
                // idle.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return (T) value[0];
    }
}
