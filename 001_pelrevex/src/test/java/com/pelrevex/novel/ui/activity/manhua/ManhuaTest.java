/*
 * Drives the comic screens end to end against a stub server started as a proxy once for the whole
 * class. The recommendation fragment is hosted in a bare activity, and a tapped row's started
 * intent builds the detail activity. A tapped chapter's intent then builds the web activity.
 * Paging is triggered by reporting an idle scroll state. The helpers pump the main looper and real
 * time until the adapter holds the expected count, then lay the list out so that view holders
 * exist for lookups.
 */
package com.pelrevex.novel.ui.activity.manhua;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.ui.activity.h5.ManhuaH5Activity;
import com.pelrevex.novel.ui.fragment.main.ManhuaFragment;
import com.pelrevex.novel.speech.DiskCacheManager;
import com.pelrevex.novel.utils.AppContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Manhua: recommendations, a comic's chapters page by page, a chapter's web page. */
@RunWith(RobolectricTestRunner.class)
public class ManhuaTest {

    /**
     * Shared by every test in the class; created before the first test and stopped after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void recommendationsChaptersAndChapterPage() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ManhuaFragment.newInstance()).commitNow();
        RecyclerView recommend = host.findViewById(R.id.fragment_main_manhua_recyclerview);
        // The count must match exactly, because waitForRows fails on a larger count as well as a
        // smaller one.
        waitForRows(recommend, 4);                       // three comics and the footer
        assertEquals("星海少年", text(recommend, 0, R.id.item_manhua_name));
        assertEquals("第23话：星海少年 23", text(recommend, 0, R.id.item_manhua_new));

        recommend.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        ManhuaDetailActivity comic = Robolectric.buildActivity(ManhuaDetailActivity.class, detail).setup().get();
        RecyclerView chapters = comic.findViewById(R.id.activity_manhua_detail_recyclerview);
        waitForRows(chapters, 11);                       // header and the first ten chapters
        // Each idle scroll state asks for the next page of ten chapters: 11 rows become 21, then
        // 24.
        chapters.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitForRows(chapters, 21);
        chapters.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The third page brings only 3 chapters (24 − 21), fewer than ten, so the next idle scroll
        // must add nothing.
        waitForRows(chapters, 24);                       // the short last page ends paging
        chapters.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // One more looper turn gives any further page request time to land before the count is
        // checked again.
        idle();
        assertEquals(24, chapters.getAdapter().getItemCount());
        // Row 0 is the header, so 23 chapters fill rows 1 to 23 newest first: row 1 is 第23话, which
        // is the title checked on the web page below, and row 23 is 第1话.
        assertEquals("第1话", text(chapters, 23, R.id.item_manhua_detail_chapterNo));

        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(comic).getNextStartedActivity();
        assertEquals(ManhuaH5Activity.class.getName(), page.getComponent().getClassName());
        ManhuaH5Activity web = Robolectric.buildActivity(ManhuaH5Activity.class, page).setup().get();
        assertEquals("http://www.ishuhui.net/ComicBooks/ReadComicBooksToIso/2023",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("第23话", ((android.support.v7.widget.Toolbar) web.findViewById(R.id.toolbar)).getTitle());
    }

    /** Offline, with an empty recommendation answer kept from before: the footer alone. */
    @Test
    public void anEmptyRecommendationListShowsTheFooterAlone() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The test relies on this key being the exact one the fragment reads from the disk cache
        // for its recommendation request; a different key would leave the cached empty answer
        // unread.
        String key = "ManhuaRecommend_[2, 12, 10, 38, 23, 34, 27, 8]";
        DiskCacheManager.putCache(key, "{\"Return\":{\"List\":[]}}");
        // With no active network info the app sees the device as offline, so only the cached
        // answer can fill the list.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        try {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ManhuaFragment.newInstance()).commitNow();
            RecyclerView recommend = host.findViewById(R.id.fragment_main_manhua_recyclerview);
            // An empty List in the cached answer leaves just the footer row.
            waitForRows(recommend, 1);
            assertEquals(1, recommend.getChildCount());
        } finally {
            // The cache entry is removed even when an assertion fails, so later tests do not start
            // from an empty recommendation answer.
            DiskCacheManager.removeCache(key);
        }
    }

    /**
     * Lays the list out exactly at 1080×20000 px, tall enough to bind every row used here; without
     * a layout, findViewHolderForAdapterPosition finds no holder.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * Advances the main looper's fake clock by 50 ms, then sleeps 20 ms of real time so that
     * background network work can post its results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Allows up to 200 rounds of idle(), about 4 s of real sleep, then asserts the exact count and
     * lays the list out for the caller.
     */
    private static void waitForRows(RecyclerView list, int rows) {
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < rows; i++) {
            idle();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        layout(list);
    }

    /**
     * Scrolls first, so that the row at a far position is bound before its holder is looked up.
     */
    private static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
