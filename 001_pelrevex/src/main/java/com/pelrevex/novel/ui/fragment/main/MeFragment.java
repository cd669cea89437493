/*
 * Builds the "me" tab as a toolbar and six tappable rows, each opening a screen or starting an
 * update check. The base class supplies the layout through getLayoutId and the view setup through
 * initViews. The fragment registers itself as every row's click listener, and onViewClick maps the
 * tapped view id to one private action.
 */
package com.pelrevex.novel.ui.fragment.main;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelrevex.novel.R;
import com.pelrevex.novel.manager.UpdateManager;
import com.pelrevex.novel.ui.activity.AboutUsActivity;
import com.pelrevex.novel.ui.activity.FeedBackActivity;
import com.pelrevex.novel.ui.activity.MyBookHistoryListActivity;
import com.pelrevex.novel.ui.activity.MyBookListActivity;
import com.pelrevex.novel.ui.activity.SettingActivity;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;

public class MeFragment extends BaseFragment {

    private Toolbar toolbar;
    private RelativeLayout myBookListLayout, settingLayout, historyLayout, feedbackLayout, checkUpdateLayout, aboutLayout;

    /**
     * Takes no arguments and sets no bundle, so each instance starts with the same state.
     */
    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_me;
    }

    @Override
    protected void initViews(View view) {
        // The toolbar is looked up on the view passed in, while the rows below go through the base
        // class's findView helper.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Clearing the navigation icon leaves no back or up button, since this is a top-level tab.
        toolbar.setNavigationIcon(null);
        toolbar.setTitle("我的");
        // ContextCompat resolves the color for the current API level; getActivity() must be
        // non-null here, so this relies on the fragment being attached.
        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        myBookListLayout = (RelativeLayout) findView(R.id.fragement_main_me_mybooklist);
        settingLayout = (RelativeLayout) findView(R.id.fragement_main_me_setting);
        historyLayout = (RelativeLayout) findView(R.id.fragement_main_me_history);
        feedbackLayout = (RelativeLayout) findView(R.id.fragement_main_me_feedback);
        checkUpdateLayout = (RelativeLayout) findView(R.id.fragement_main_me_checkupdate);
        aboutLayout = (RelativeLayout) findView(R.id.fragement_main_me_about);

        // Every row uses the fragment itself as its click listener, and onViewClick tells the rows
        // apart by view id, so a new row needs both a listener here and a matching branch there.
        myBookListLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    private void openMyBookList() {
        MyBookListActivity.start(getActivity());
    }

    private void openMyBookHistory() {
        MyBookHistoryListActivity.start(getActivity());
    }


    private void openSetting() {
        // Starting from the fragment and from its activity, as openFeedBack does, both open the
        // target screen when no result is requested.
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }


    private void openFeedBack() {
        Intent intent = new Intent(getActivity(), FeedBackActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The shared UpdateManager instance is given the hosting activity.
        UpdateManager.getInstance().checkUpdate(getActivity());
    }

    /**
     * 关于我们
     */
    private void openAboutUs() {
        startActivity(new Intent(getActivity(), AboutUsActivity.class));

    }


    @Override
    public void onViewClick(int viewId) {
        // The base behaviour runs before any row action, for every id.
        super.onViewClick(viewId);
        // An id not listed here gets only what super.onViewClick does.
        if (viewId == R.id.fragement_main_me_mybooklist) {
            openMyBookList();
        } else if (viewId == R.id.fragement_main_me_setting) {
            openSetting();
        } else if (viewId == R.id.fragement_main_me_history) {
            openMyBookHistory();
        } else if (viewId == R.id.fragement_main_me_feedback) {
            openFeedBack();
        } else if (viewId == R.id.fragement_main_me_checkupdate) {
            checkUpdate();
        } else if (viewId == R.id.fragement_main_me_about) {
            openAboutUs();
        }
    }
}
