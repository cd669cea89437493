/*
 * Shows a web page with a toolbar, a progress bar and in-app JavaScript dialogs. The title and
 * link arrive as intent extras set by start(). parseIntent stores them, and initView loads the
 * link once the views exist. A later intent to the same instance goes through onNewIntent, which
 * stores the new extras and loads the new URL. Back, from the key or the toolbar icon, steps back
 * through WebView history and closes the activity only when no history is left. The WebView is
 * torn down in onDestroy.
 */
package com.pelrevex.novel.ui.activity.h5;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelrevex.novel.R;
import com.pelrevex.novel.ui.activity.base.BaseActivity;
import com.pelrevex.novel.utils.HostFilter;
import com.pelrevex.novel.utils.NetworkUtils;

public class ManhuaH5Activity extends BaseActivity {

    private String title;

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts as the intent title and is overwritten by each page title that onReceivedTitle
     * reports. It is applied to the toolbar only in onNewIntent.
     */
    private String pageTitle = "";

    private String link;
    /**
     * Set to the intent link in parseIntent and to each URL passed to shouldOverrideUrlLoading.
     */
    private String currentUrl = "";

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        title = intent.getStringExtra("title");
        link = intent.getStringExtra("link");
        // Both are reset from the new extras so that onNewIntent shows and loads the new request,
        // not the previous page.
        pageTitle = title;
        currentUrl = link;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        // onNewIntent can arrive before initView has found the views, and webView is nulled in
        // onDestroy, so both are checked first.
        if (toolbar != null) {
            toolbar.setTitle(pageTitle);
        }
        if (webView != null) {
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_h5_link_detail_new);
    }

    private Toolbar toolbar;

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getDrawableCompat(R.drawable.novel_titlebar_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts like the Back key in onKeyDown: history is walked in cache-first mode, so
                // earlier pages come from the cache when possible. Cache-first stays set
                // afterwards; the only place shown that restores LOAD_DEFAULT is the repeat-URL
                // branch of shouldOverrideUrlLoading.
                if (webView.canGoBack()) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Settings and clients are installed before the first loadUrl so that the first page
        // already uses them.
        configureWebView();
        webView.loadUrl(link);
    }

    @Override
    protected void setExtraFlag(int extraFlag) {
        super.setExtraFlag(extraFlag);
    }

    private void configureWebView() {
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Fixes text at 100 percent of the page's own size, whatever the system font scale.
        settings.setTextZoom(100);
        // 开启缓存机制
        if (NetworkUtils.isNetworkConnected(ManhuaH5Activity.this)) {
            // The mode is chosen once at setup: online uses normal HTTP caching, while offline
            // serves cached copies even when stale and uses the network only if nothing is cached.
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getFilesDir().getAbsolutePath() + "/webcache");
        webView.setWebViewClient(new WebViewClient() {
            // Last URL reported by onPageStarted; shouldOverrideUrlLoading compares against it.
            private String startedUrl;

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startedUrl = url;
            }

            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                boolean result = false;
                currentUrl = url;
                // A request to the URL that last started is taken over: the options menu is
                // rebuilt, caching returns to LOAD_DEFAULT, the URL is loaded directly, and true
                // stops WebView from loading it a second time. For example, after "a" starts, a
                // request for "a" is reloaded this way, while a request for "b" gets default
                // handling.
                if (startedUrl != null && startedUrl.equals(url)) {
                    invalidateOptionsMenu();
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    view.loadUrl(url);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            // A page whose certificate fails verification is not loaded, as WebView does by
            // default.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A matching URL gets an empty response with null MIME type, encoding and data, so
                // that resource is never fetched. The URL is lowercased before it is matched.
                if (HostFilter.matchesHost(url.toLowerCase())) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is only stored here; the toolbar keeps its current title.
                pageTitle = title;
            }

            // Returning true tells WebView the app shows the alert, and the page waits until
            // result.confirm() runs. The dialog cannot be cancelled, so the only way to close it
            // is the button that answers the JsResult.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(ManhuaH5Activity.this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false)
                        .show();
                return true;
            }


            // Same scheme as onJsAlert, with two buttons: the positive one confirms and the
            // negative one cancels the JsResult.
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(ManhuaH5Activity.this).setMessage(message)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false).show();
                return true;
            }

            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. Any lower value shows it again, so a new load after a
                // finished one brings the bar back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }

    @Override
    protected void initData() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back only while history exists; otherwise the default handling closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public static void start(Context context, String title, String link) {
        // The "title" and "link" keys must match those read in parseIntent.
        context.startActivity(new Intent(context, ManhuaH5Activity.class).putExtra("title", title).putExtra("link", link));
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // A blank page is loaded before history is cleared and the view destroyed. Nulling the
            // field makes onNewIntent skip the view afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void showSslErrorDialog(final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("SSL证书验证");

        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only ACTION_UP is handled, so one Back press cancels the handler once and closes
                // the dialog.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.cancel();
                    dialog.dismiss();
                    result = true;
                }
                return result;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
