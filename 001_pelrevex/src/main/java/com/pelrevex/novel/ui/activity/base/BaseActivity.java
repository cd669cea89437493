/*
 * Gives every screen one start-up sequence, shared helpers and a single place where Rx work is
 * torn down. The hooks are driven from setContentView, so a subclass that never calls it gets none
 * of them. Everything run through execute or addSubscription is kept in one CompositeSubscription,
 * which onDestroy unsubscribes.
 */
package com.pelrevex.novel.ui.activity.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrevex.novel.R;
import com.pelrevex.novel.usecase.base.UseCase;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import skin.support.content.res.SkinCompatResources;

/**
 * Base of every novel screen. Subclasses call super.onCreate and then setContentView; the hooks
 * run in this order: parseIntent (in onCreate), the status bar (ImmersionBar, when
 * isImmersiveEnabled), the title bar (when the layout has R.id.toolbar),
 * initView, initData, loadData (all inside setContentView).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context context;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private View loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens bring their own Toolbar as action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before parseIntent, so every hook can use context.
        context = this;
        parseIntent(getIntent());
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is in place first, so findViewById works in every hook below; parseIntent
        // already ran in onCreate, so its fields are ready too.
        super.setContentView(layoutResID);
        if (isImmersiveEnabled()) {
            ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        }
        if (shouldUseTitleBar()) {
            // A layout without R.id.toolbar passes null, which setupToolbar skips.
            setupToolbar((Toolbar) findViewById(R.id.toolbar));
        }
        initView();
        initData();
        loadData();
    }

    /** Makes the layout's toolbar the action bar, with a back arrow. */
    void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in setupToolbar closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void parseIntent(android.content.Intent intent) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    /**
     * Return false for a layout without the shared toolbar; setupToolbar, and with it
     * initTitleBar, then never runs.
     */
    protected boolean shouldUseTitleBar() {
        return true;
    }

    protected boolean isImmersiveEnabled() {
        return true;
    }

    protected void setExtraFlag(int extraFlag) {
    }

    @Override
    public void onClick(View v) {
        // Sends a click from any view that has this activity as its listener to onViewClick, by
        // id.
        onViewClick(v.getId());
    }

    protected void onViewClick(int viewId) {
    }

    /** Runs the use case; the subscription ends with the activity. */
    @SuppressWarnings("unchecked")
    public void execute(UseCase useCase, Subscriber subscriber) {
        // Kept in the composite so that onDestroy unsubscribes it; CompositeSubscription
        // unsubscribes anything added after that at once.
        subscriptions.add(useCase.buildObservable().subscribe(subscriber));
    }

    /** Keeps a subscription made without execute, so it too ends with the screen. */
    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Covers the content with a progress view until hideLoading. */
    public void showLoading() {
        // Inflated once and added last to the content frame, so it is drawn above the layout;
        // later calls only make it visible again.
        if (loadingView == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            loadingView = getLayoutInflater().inflate(R.layout.base_loading, content, false);
            content.addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Before the first showLoading there is nothing to hide.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public int getResColor(int colorRes) {
        // Goes through the skin library, so the color follows the current skin.
        return SkinCompatResources.getColor(this, colorRes);
    }

    public Drawable getDrawableCompat(int drawableRes) {
        return ContextCompat.getDrawable(this, drawableRes);
    }

    public boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super.onDestroy, so pending results are dropped rather than
        // delivered to a finishing screen.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
