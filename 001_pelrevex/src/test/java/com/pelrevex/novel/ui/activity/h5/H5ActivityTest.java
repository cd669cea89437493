package com.pelrevex.novel.ui.activity.h5;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.pelrevex.novel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** In-app browser: opens with its title and link; a site page's title becomes the book name. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Test
    public void opensWithTitleAndLinkAndNamesTheBook() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5Activity.start(host, "起点中文网", "https://m.qidian.com/book/3", true);
        H5Activity page = open(shadowOf(host).getNextStartedActivity());
        WebView webView = page.findViewById(R.id.webview);
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertEquals("起点中文网", toolbar.getTitle());
        assertEquals("https://m.qidian.com/book/3", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "星河武圣最新章节_起点中文网");
        assertEquals("星河武圣", toolbar.getTitle());

        // A document keeps its own title; a search page gets the desktop user agent it asks for.
        H5Activity.start(host, "免责声明", "https://novel-docs.example/declaration/novelDeclaration.md", false, true);
        H5Activity doc = open(shadowOf(host).getNextStartedActivity());
        WebView docView = doc.findViewById(R.id.webview);
        shadowOf(docView).getWebChromeClient().onReceivedTitle(docView, "novelDeclaration.md");
        assertEquals("免责声明", ((Toolbar) doc.findViewById(R.id.toolbar)).getTitle());
        H5Activity.start(host, "百度搜索", "https://www.baidu.com", "Firefox/3.0.3");
        H5Activity search = open(shadowOf(host).getNextStartedActivity());
        assertEquals("Firefox/3.0.3", ((WebView) search.findViewById(R.id.webview)).getSettings().getUserAgentString());
    }

    private static H5Activity open(Intent intent) {
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }
}
