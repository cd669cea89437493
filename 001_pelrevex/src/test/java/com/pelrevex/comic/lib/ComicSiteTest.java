/*
 * Drives each comic use case end to end against a StubServer and checks the beans the library
 * parses from its pages. The server is started as a proxy before every test and stopped after it,
 * and the library is set up again each time. Every test builds a use case and hands it to
 * ComicTestSupport.run, which blocks until the subscriber completes or fails. It then reads the
 * delivered responses, their tags and any failure code. Two tests change the environment partway
 * through: one stops the server to leave only stored data, and the other removes the active
 * network.
 */
package com.pelrevex.comic.lib;

import static com.pelrevex.comic.lib.ComicTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelrevex.comic.lib.config.CategoryConfig;
import com.pelrevex.comic.lib.usecase.bean.CategoryComicBean;
import com.pelrevex.comic.lib.usecase.bean.ComicChapterInfoBean;
import com.pelrevex.comic.lib.usecase.bean.ComicDetailBean;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.bean.IndexInfoResponse;
import com.pelrevex.comic.lib.usecase.bean.PicBean;
import com.pelrevex.comic.lib.usecase.bean.RankComicBean;
import com.pelrevex.comic.lib.usecase.bean.RecentComicBean;
import com.pelrevex.comic.lib.usecase.bean.SearchResponse;
import com.pelrevex.comic.lib.usecase.fetch.CategoryComicRequest;
import com.pelrevex.comic.lib.usecase.fetch.ChapterInfoRequest;
import com.pelrevex.comic.lib.usecase.fetch.ChapterPicUseCase;
import com.pelrevex.comic.lib.usecase.fetch.ComicDetailRequest;
import com.pelrevex.comic.lib.usecase.fetch.IndexInfoUseCase;
import com.pelrevex.comic.lib.usecase.fetch.RankUseCase;
import com.pelrevex.comic.lib.usecase.fetch.RecentUpdateUseCase;
import com.pelrevex.comic.lib.usecase.fetch.SearchUseCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

/** The comic site, through the library's use cases, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ComicSiteTest {
    /**
     * Started fresh for every test in setUp and stopped in tearDown, so each test gets its own
     * server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startAsProxy();
        // Runs after the server is up and resets the library's singletons, so the use cases in
        // this test open new instances.
        ComicTestSupport.initLibrary();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void indexRecentAndRankParseIntoBeans() {
        // network() picks the response tagged 2, so these checks read the freshly fetched page
        // rather than any earlier response.
        IndexInfoResponse index = run(new IndexInfoUseCase()).network();
        assertEquals(3, index.bannerBeans.size());
        assertEquals("海潮之歌", index.bannerBeans.get(0).title);
        assertEquals("http://m.gufengmh.com/manhua/haichao/", index.bannerBeans.get(0).linkUrl);
        // Each of the five index sections must hold exactly six items; the raw List array only
        // groups them for the loop.
        for (List<ComicItemBean> section : new List[]{index.recommendBeans, index.hotBeans, index.recentBeans,
                index.chinaBeans, index.japanBeans}) {
            assertEquals(6, section.size());
        }
        ComicItemBean first = index.recommendBeans.get(0);
        assertEquals("http://m.gufengmh.com/cover/haichao.png", first.imageUrl);
        assertEquals("第5话", first.recentTitle);
        assertEquals("http://m.gufengmh.com/manhua/haichao/5.html", first.recentLinkUrl);

        List<ComicItemBean> recent = run(new RecentUpdateUseCase()).network().recentItems;
        assertEquals(20, recent.size());
        // The first item's updateTime must compare greater than the twentieth, so the recent list
        // is expected in descending order.
        assertTrue(recent.get(0).updateTime.compareTo(recent.get(19).updateTime) > 0);
        // The head of the recent list must equal the head of the index's recent section, so both
        // pages agree on the newest comic.
        assertEquals(index.recentBeans.get(0).title, recent.get(0).title);

        List<ComicItemBean> rank = run(new RankUseCase()).network().rankItems;
        assertEquals(20, rank.size());
        // Likewise the rank list must start with the same comic as the index's hot section.
        assertEquals(index.hotBeans.get(0).title, rank.get(0).title);
        assertEquals("蓝海物语", rank.get(0).title);
    }

    @Test
    public void categoryPagesOneAndTwoBySort() {
        // valueOfName turns the category name into the String that CategoryComicRequest takes.
        String all = CategoryConfig.valueOfName("全部");
        List<String> firstTitles = new ArrayList<>();
        for (int sort = 0; sort < 3; sort++) {
            List<ComicItemBean> page1 = run(new CategoryComicRequest(all, 1, sort)).network().categoryComicItems;
            CategoryComicRequest second = new CategoryComicRequest(all, 2, sort);
            // With setFirstPage(false) the request is expected to deliver exactly one response,
            // which the next assertion checks.
            second.setFirstPage(false);
            ComicTestSupport.Result<CategoryComicBean> page2 = run(second);
            assertEquals(36, page1.size());
            assertEquals(1, page2.responses.size());
            HashSet<String> titles = new HashSet<>();
            for (ComicItemBean item : page1) titles.add(item.title);
            for (ComicItemBean item : page2.network().categoryComicItems) titles.add(item.title);
            // Page 1 holds 36 items and both pages together 40 distinct titles, so page 2 must add
            // exactly 4 titles not on page 1; a page 2 that only repeated page 1 would leave the
            // count at 36.
            assertEquals(40, titles.size());
            firstTitles.add(page1.get(0).title);
        }
        // Three different first titles show that sort values 0, 1 and 2 each order the list
        // differently.
        assertEquals(3, new HashSet<>(firstTitles).size());

        // The two-argument constructor is used here; a filtered category must give a non-empty
        // page smaller than the full 36, with every item's type naming the category.
        List<ComicItemBean> wuxia = run(new CategoryComicRequest(CategoryConfig.valueOfName("武侠"), 1)).network().categoryComicItems;
        assertTrue(wuxia.size() > 0 && wuxia.size() < 36);
        for (ComicItemBean item : wuxia) assertTrue(item.type.contains("武侠"));
    }

    @Test
    public void searchByKeywordWithPaging() {
        SearchResponse page1 = run(new SearchUseCase("剑", 1)).network();
        // Two pages holding 5 and then 3 items mean 8 matches for the keyword in all.
        assertEquals(2, page1.totalPage);
        assertEquals(5, page1.searchItems.size());
        SearchUseCase more = new SearchUseCase("剑", 2);
        // setRefresh(false) is expected to make the second page arrive as a single response.
        more.setRefresh(false);
        ComicTestSupport.Result<SearchResponse> page2 = run(more);
        assertEquals(1, page2.responses.size());
        assertEquals(3, page2.network().searchItems.size());
        for (ComicItemBean item : page2.network().searchItems) assertTrue(item.title.contains("剑"));
        // A keyword with no matches must still give a network response, with an empty list rather
        // than a failure.
        assertEquals(0, run(new SearchUseCase("没有这部", 1)).network().searchItems.size());
    }

    @Test
    public void comicDetailWithChapterGroups() {
        String link = "http://m.gufengmh.com/manhua/haichao/";
        ComicDetailBean detail = run(new ComicDetailRequest(link)).network();
        assertEquals("海潮之歌", detail.infoBean.title);
        assertEquals(link, detail.infoBean.linkUrl);
        assertEquals("青木", detail.infoBean.author);
        // Two chapter groups are expected; the first group's title is the label and its list holds
        // five chapters.
        assertEquals(2, detail.chaptersBeans.size());
        assertEquals("连载", detail.chaptersBeans.get(0).title);
        assertEquals(5, detail.chaptersBeans.get(0).chapterList.size());
        assertEquals("番外2", detail.chaptersBeans.get(1).chapterList.get(1).chapterName);
        assertEquals("http://m.gufengmh.com/manhua/haichao/7.html", detail.chaptersBeans.get(1).chapterList.get(1).chapterLinkUrl);
    }

    @Test
    public void chapterPagesAndOnePageImage() {
        ComicChapterInfoBean chapter = run(new ChapterInfoRequest(0, "第1话", "http://m.gufengmh.com/manhua/haichao/1.html")).network();
        assertEquals(3, chapter.pageUrls.size());
        assertEquals("http://m.gufengmh.com/manhua/haichao/1-2.html", chapter.pageUrls.get(1));
        // The page index 1 matches the second URL in pageUrls, and the bean must echo that index
        // back.
        PicBean pic = run(new ChapterPicUseCase(0, 1, chapter.pageUrls.get(1))).network();
        assertEquals("http://m.gufengmh.com/images/haichao/1/2.png", pic.picUrl);
        assertEquals(1, pic.index);
        // The reader reads a chapter it has loaded once straight from the cache.
        assertEquals(chapter.pageUrls, new ChapterInfoRequest(0, "第1话", "http://m.gufengmh.com/manhua/haichao/1.html").loadCached().pageUrls);
    }

    @Test
    public void secondRequestOfAPageIsAnsweredFromTheCache() {
        ComicTestSupport.Result<RankComicBean> first = run(new RankUseCase());
        // With the server stopped, the second run can only answer from what the first run stored.
        server.stop();
        ComicTestSupport.Result<RankComicBean> second = run(new RankUseCase());
        // Exactly one response, tagged 1, must arrive and match the first run's network data,
        // while failure code -1 is reported for the failed fetch.
        assertEquals(1, second.responses.size());
        assertEquals(Integer.valueOf(1), second.tags.get(0));
        assertEquals(first.network().rankItems.get(5).linkUrl, second.responses.get(0).rankItems.get(5).linkUrl);
        assertEquals(Integer.valueOf(-1), second.failureCode);
    }

    @Test
    public void offlineGivesTheErrorPath() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network info makes the device look offline to the library.
        shadowOf(cm).setActiveNetworkInfo(null);
        ComicTestSupport.Result<SearchResponse> result = run(new SearchUseCase("海", 1));
        assertEquals(Integer.valueOf(-3), result.failureCode);
        assertEquals("网络已断开，请打开网络", result.failureMsg);
        // indexOf returns -1 when no response tagged 2 arrived; calling network() here would
        // throw.
        assertTrue(result.tags.indexOf(2) < 0);
    }
}
