/*
 * Gives comic screens a fixed start-up order and ties background work to the activity's life.
 * Calling setContentView inflates the layout and binds views with ButterKnife. It then calls
 * readIntent, initViews, initData and loadData, so each hook can rely on the ones before it. Use
 * cases started through execute are gathered in one CompositeSubscription, which onDestroy ends
 * together with the loading dialog.
 */
package com.pelrevex.comic.lib.ui.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.pelrevex.comic.lib.usecase.base.UseCase;
import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;
import com.pelrevex.comic.lib.utils.ToastUtils;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the comic screens: setContentView binds the views, then runs readIntent, initViews,
 * initData and loadData in that order. Use-case subscriptions end with the activity.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Once this is unsubscribed in onDestroy, RxJava's CompositeSubscription also unsubscribes at
     * once anything added later.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ProgressDialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding comes before the hooks so that initViews finds its views set; a subclass that
        // never calls setContentView never gets any hook.
        ButterKnife.bind(this);
        readIntent(getIntent());
        initViews();
        initData();
        loadData();
    }

    protected void readIntent(Intent intent) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id, so subclasses register this activity as the listener and
        // branch in onViewClick.
        onViewClick(v.getId());
    }

    protected void onViewClick(int id) {
    }

    protected boolean isStatusBarTranslucent() {
        return false;
    }

    public int getResColor(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showLoading() {
        // The dialog is made on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected <T extends BaseResponse> void execute(UseCase<T> useCase, Subscriber<T> subscriber) {
        subscriptions.add(useCase.execute(subscriber));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ending the subscriptions stops use-case results from reaching a destroyed screen.
        subscriptions.unsubscribe();
        hideLoading();
    }
}
