/*
 * Opens a link in a WebView under a toolbar and keeps track of the page shown. The static start
 * methods put the title, the link and optional flags or a user agent into the intent, and
 * parseIntent reads them back. initView, run from setContentView, sets up the WebView and loads
 * the link. currentUrl starts as the link and follows every page that starts loading. Title
 * updates, the optimize item and Back all use that state.
 */
package com.pelrevex.novel.ui.activity.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelrevex.novel.R;
import com.pelrevex.novel.ui.activity.base.BaseActivity;
import com.pelrevex.novel.utils.HostFilter;

/**
 * The in-app browser: the "link" extra in a WebView under the "title" extra, with load progress,
 * ad hosts blocked and Back through the page history.
 */
public class H5Activity extends BaseActivity {

    private String title;
    private String link;
    /**
     * Null keeps the default user agent of the WebView.
     */
    private String userAgent;
    /** Offer "优化阅读" (H5LinkRouter.openLink(this, currentUrl)). */
    private boolean optimize;
    /** Keep the given title instead of the page's own. */
    private boolean keepTitle;

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Used by TitleParser and by the optimize item, so both act on the page shown now rather than
     * on the first link.
     */
    private String currentUrl;

    public static void start(Context context, String title, String link) {
        start(context, title, link, false);
    }

    public static void start(Context context, String title, String link, boolean optimize) {
        context.startActivity(intent(context, title, link).putExtra("optimize", optimize));
    }

    /**
     * Only this overload sets keepTitle; the others leave it false.
     */
    public static void start(Activity activity, String title, String link, boolean optimize, boolean keepTitle) {
        activity.startActivity(intent(activity, title, link).putExtra("optimize", optimize).putExtra("keepTitle", keepTitle));
    }

    public static void start(Activity activity, String title, String link, String userAgent) {
        // This overload sets no optimize flag, so the menu item stays hidden.
        activity.startActivity(intent(activity, title, link).putExtra("userAgent", userAgent));
    }

    private static Intent intent(Context context, String title, String link) {
        return new Intent(context, H5Activity.class).putExtra("title", title).putExtra("link", link);
    }

    @Override
    protected void parseIntent(Intent intent) {
        title = intent.getStringExtra("title");
        link = intent.getStringExtra("link");
        userAgent = intent.getStringExtra("userAgent");
        optimize = intent.getBooleanExtra("optimize", false);
        keepTitle = intent.getBooleanExtra("keepTitle", false);
        currentUrl = link;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_h5_link_detail_new);
    }

    @Override
    protected void initView() {
        // The toolbar is already the action bar here, because BaseActivity set it up before
        // initView.
        setTitle(title);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow acts like Back, stepping through the page history before closing,
                // instead of the up handling in BaseActivity.
                onBackPressed();
            }
        });
        progressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Pages get JavaScript and DOM storage; wide viewport with overview mode fits wide pages
        // to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (userAgent != null) {
            settings.setUserAgentString(userAgent);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updated every time a page starts loading, including redirects and links followed
                // inside the page.
                currentUrl = url;
            }

            // The url is lowercased before matching, so the case of the host does not matter.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // An ad host gets an empty answer instead of being fetched.
                if (HostFilter.matchesHost(url.toLowerCase())) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // With keepTitle, the title from the intent stays for every page.
                if (!keepTitle) {
                    String name = TitleParser.parseTitle(currentUrl, pageTitle);
                    // An empty parse result falls back to the page's own title, for example when
                    // TitleParser finds nothing for currentUrl.
                    setTitle(TextUtils.isEmpty(name) ? pageTitle : name);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar hides only at exactly 100 and shows again once progress is reported
                // below that.
                progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(progress);
            }
        });
        webView.loadUrl(link);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without optimize no menu is inflated, so the item handled below can never be chosen.
        if (optimize) {
            getMenuInflater().inflate(R.menu.menu_h5, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_h5_optimize) {
            H5LinkRouter.getInstance().openLink(this, currentUrl);
            return true;
        }
        // Other items, such as home, go to BaseActivity, which finishes the screen.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the WebView is let go together with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
