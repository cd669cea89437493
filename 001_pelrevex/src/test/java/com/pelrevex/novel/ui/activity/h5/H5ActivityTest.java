/*
 * Checks the in-app browser screens under Robolectric. A plain host activity calls the static
 * start helpers, and the intent it captures is used by open to build the browser. The shadow
 * WebView then exposes the loaded URL, the chrome client and the web client. The tests cover the
 * toolbar title taken from received page titles, a custom user agent, and the optimize menu item,
 * which finds the book through StubServer acting as a proxy and starts ReadActivity. They also
 * check how the comic page answers a certificate error.
 */
package com.pelrevex.novel.ui.activity.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.ui.activity.ReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app browser: opens with its title and link; a site page's title becomes the book name. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Test
    public void opensWithTitleAndLinkAndNamesTheBook() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5Activity.start(host, "起点中文网", "https://m.qidian.com/book/3", true);
        // getNextStartedActivity consumes the recorded intent, so each start call here is read
        // exactly once, in order.
        H5Activity page = open(shadowOf(host).getNextStartedActivity());
        WebView webView = page.findViewById(R.id.webview);
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertEquals("起点中文网", toolbar.getTitle());
        assertEquals("https://m.qidian.com/book/3", shadowOf(webView).getLastLoadedUrl());
        // From this page title the toolbar must keep only the leading book name, 星河武圣, dropping
        // the text after it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "星河武圣最新章节_起点中文网");
        assertEquals("星河武圣", toolbar.getTitle());

        // A document keeps its own title; a search page gets the desktop user agent it asks for.
        H5Activity.start(host, "免责声明", "https://novel-docs.example/declaration/novelDeclaration.md", false, true);
        H5Activity doc = open(shadowOf(host).getNextStartedActivity());
        WebView docView = doc.findViewById(R.id.webview);
        shadowOf(docView).getWebChromeClient().onReceivedTitle(docView, "novelDeclaration.md");
        assertEquals("免责声明", ((Toolbar) doc.findViewById(R.id.toolbar)).getTitle());
        // The string argument must reach the WebView settings unchanged as its user agent.
        H5Activity.start(host, "百度搜索", "https://www.baidu.com", "Firefox/3.0.3");
        H5Activity search = open(shadowOf(host).getNextStartedActivity());
        assertEquals("Firefox/3.0.3", ((WebView) search.findViewById(R.id.webview)).getSettings().getUserAgentString());
    }

    /** "优化阅读" on a site's book page finds the book through the replacement server and opens it in the reader. */
    @Test
    public void optimizedReadingOpensTheSitesBookInTheReader() throws Exception {
        // Started before the try and stopped in finally, so the proxy is shut down even when an
        // assertion fails.
        StubServer server = StubServer.startAsProxy();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            H5Activity.start(host, "起点中文网", "https://m.qidian.com/book/3", true);
            H5Activity page = open(shadowOf(host).getNextStartedActivity());
            // The menu must handle the click, or the test fails here before any polling.
            assertTrue(shadowOf(page).clickMenuItem(R.id.menu_h5_optimize));
            Intent reader = null;
            // The lookup finishes asynchronously, so each round drains the main looper, sleeps 20
            // ms and checks for a started activity, up to 1000 rounds or about 20 seconds.
            for (int i = 0; i < 1000 && reader == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                reader = shadowOf(page).getNextStartedActivity();
            }
            assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
            // The reader receives the found book as a serializable extra under recommendBooksBean,
            // and its _id must match the value served through the proxy.
            RecommendBook book = (RecommendBook) reader.getSerializableExtra("recommendBooksBean");
            assertEquals("5c1f00000000000000000003", book._id);
        } finally {
            server.stop();
        }
    }

    /** The comic page's browser answers a certificate error by not loading the page. */
    @Test
    public void manhuaPageCancelsACertificateError() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ManhuaH5Activity.start(host, "漫画", "https://m.gufengmh.com/");
        ManhuaH5Activity page = Robolectric.buildActivity(ManhuaH5Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        final StringBuilder answers = new StringBuilder();
        // The handler only records which answer it received; the SslError itself is passed as
        // null.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override public void proceed() { answers.append("proceed "); }
            @Override public void cancel() { answers.append("cancel "); }
        }, null);
        // Idling runs anything posted to the main thread first; exactly one cancel and no proceed
        // are expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel ", answers.toString());
    }

    /**
     * Builds and sets up an H5Activity from an intent captured from the host.
     */
    private static H5Activity open(Intent intent) {
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }
}
