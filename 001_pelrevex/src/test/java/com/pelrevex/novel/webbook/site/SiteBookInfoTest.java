/*
 * Fetches the same book from the mobile book pages of three sites through their info use cases and
 * checks its name and author. It then checks that fetching a book page that does not exist fails.
 * StubServer runs as a proxy around each test, so those site hosts are answered by it.
 */
package com.pelrevex.novel.webbook.site;

import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.site.qidian.info.QidianBookInfoUseCase;
import com.pelrevex.novel.webbook.site.zhulang.info.ZhulangBookInfoUseCase;
import com.pelrevex.novel.webbook.site.zongheng.info.ZonghengBookInfoUseCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The book pages "优化阅读" reads: name and author from each site; a missing book is an error. */
@RunWith(RobolectricTestRunner.class)
public class SiteBookInfoTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = StubServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachSiteNamesItsBookAndAMissingBookFails() {
        // Book 3 is the same book on each site, so one pair of expected values serves all three.
        List<CacheUseCase<BookInfoBean>> pages = Arrays.<CacheUseCase<BookInfoBean>>asList(
                new QidianBookInfoUseCase("https://m.qidian.com/book/3"),
                new ZonghengBookInfoUseCase("https://wap.zongheng.com/h5/book/?bookid=3"),
                new ZhulangBookInfoUseCase("https://m.zhulang.com/3/index.html"));
        for (CacheUseCase<BookInfoBean> page : pages) {
            // fetchFromNetwork skips any cache; toBlocking().single() waits for exactly one
            // BookInfoBean and rethrows an error.
            BookInfoBean info = page.fetchFromNetwork().toBlocking().single();
            assertEquals("星河武圣", info.name);
            assertEquals("石三", info.author);
        }
        try {
            // Book 999 does not exist, so the fetch errors; single() rethrows that as a
            // RuntimeException and fail is never reached.
            new QidianBookInfoUseCase("https://m.qidian.com/book/999").fetchFromNetwork().toBlocking().single();
            fail("a missing book page must fail");
        } catch (RuntimeException expected) {
        }
    }
}
