/*
 * Base fragment that fixes the order of setup hooks and ties Rx work to the fragment's view.
 * onCreate calls initData(Bundle); each time a view is made, onViewCreated calls initViews,
 * initData and loadData in that order. Subscriptions from execute and addSubscription go into one
 * CompositeSubscription, which onDestroyView clears. Loading indicators are forwarded to the host
 * activity when it is a BaseActivity, and clicks are routed to onViewClick by view id.
 */
package com.pelrevex.novel.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelrevex.novel.R;
import com.pelrevex.novel.ui.activity.base.BaseActivity;
import com.pelrevex.novel.usecase.base.UseCase;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import skin.support.content.res.SkinCompatResources;

/**
 * Base of the novel fragments. Hooks: initData(Bundle) in onCreate (read the arguments there),
 * then on the created view initViews, initData, loadData; onFragmentResume on every resume,
 * onFragmentVisible when the page is shown to the user once its view exists.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Made once per fragment and only cleared, never unsubscribed, so it keeps accepting
     * subscriptions when a view is created again.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so overrides may read arguments but must not touch views.
        initData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for findView. The container is passed only for layout params; the fragment
        // framework attaches the view.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before initData and loadData run, so those hooks may assume adapters
        // and widgets exist.
        initViews(view);
        initData();
        loadData();
    }

    public void initData(Bundle savedInstanceState) {
    }

    protected void initViews(View root) {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view is made; those calls are skipped, so
        // onFragmentVisible only fires for a fragment that has a view.
        if (isVisibleToUser && getView() != null) {
            onFragmentVisible();
        }
    }

    protected void onFragmentResume() {
    }

    protected void onFragmentVisible() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Works only after onCreateView has set rootView. The unchecked cast fails at the caller's
        // assignment if T is not the view's class.
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // Subclasses register the fragment as a click listener and switch on the id in
        // onViewClick.
        onViewClick(v.getId());
    }

    public void onViewClick(int id) {
    }

    /** Runs the use case; the subscription ends with the view. */
    @SuppressWarnings("unchecked")
    public void execute(UseCase useCase, Subscriber subscriber) {
        // The raw subscriber gets whatever the use case emits. Keeping the subscription here lets
        // onDestroyView cancel it.
        subscriptions.add(useCase.buildObservable().subscribe(subscriber));
    }

    /** Keeps a subscription made without execute, so it too ends with the view. */
    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void showLoading() {
        // Hosts that are not a BaseActivity show no loading indicator; the call does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public int getColor(int colorRes) {
        // Reads the colour through the skin library, so it follows the current skin and not only
        // the resources.
        return SkinCompatResources.getColor(getContext(), colorRes);
    }

    public int[] getRefreshColors() {
        return new int[]{getColor(R.color.colorPrimary)};
    }

    @Override
    public void onDestroyView() {
        // clear, not unsubscribe: a pager may create the view again.
        subscriptions.clear();
        // Subscriptions are cleared before the view is torn down, so no callback from them touches
        // the view after this point.
        super.onDestroyView();
    }
}
