/*
 * Base for fragments that inflate a layout, bind views with Butter Knife and run use cases as
 * RxJava subscriptions. onViewCreated binds views, then calls onBeforeViewInit, initView and
 * initData in that order, so subclasses can use bound fields in each hook. onDestroyView clears
 * subscriptions and then unbinds. Visibility hooks merge resume and pause with show and hide
 * changes.
 */
package com.pelrevex.comic.lib.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrevex.comic.lib.usecase.base.UseCase;
import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Collects the subscriptions made by subscribeUseCase for the current view; clear in
     * onDestroyView unsubscribes them and keeps the container usable for a recreated view.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before the platform's onCreate and passed to onReadArguments afterwards; null when
        // no arguments were set.
        Bundle args = getArguments();
        super.onCreate(savedInstanceState);
        onReadArguments(args);
    }

    public void onReadArguments(Bundle arguments) {
    }

    @Override
    @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        onBeforeViewInit();
        initView(view);
        initData();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment was already reported invisible through onHiddenChanged, so pause and
        // resume only report for shown ones.
        if (!isHidden()) onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) onVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) onVisible();
        else onInvisible();
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    protected abstract void initView(View view);

    protected abstract int getLayoutId();

    /**
     * Forwards the clicked view's id so subclasses compare ids in onViewClick.
     */
    @Override public void onClick(View v) {
        onViewClick(v.getId());
    }

    public void onViewClick(int viewId) {

    }

    protected void onBeforeViewInit() {

    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected abstract void initData();

    protected <T extends BaseResponse> void subscribeUseCase(UseCase<T> useCase, Subscriber<T> subscriber) {
        // A null use case is ignored and its subscriber never receives anything.
        if (useCase != null) {
            subscriptions.add(useCase.execute(subscriber));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
        unbinder.unbind();
    }
}
