/*
 * Checks the transfer-statement screen under Robolectric. The Recording subclass logs each
 * base-class hook as it is reached, so the first test can assert their order after setup and then
 * exercise the title bar, the loading view and the toast helper. The second test ties a use case
 * started through execute to the activity's lifecycle and expects destroy to unsubscribe its
 * subscriber.
 */
package com.pelrevex.novel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pelrevex.novel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferStatementActivityTest {

    /** The real screen, recording the base-class hooks as they are reached. */
    public static class Recording extends TransferStatementActivity {
        /**
         * Filled in call order and held per instance, so each built activity starts with an empty
         * list.
         */
        final List<String> hooks = new ArrayList<>();
        @Override protected void parseIntent(Intent intent) { hooks.add("parseIntent"); }
        /**
         * Calls super so the real toolbar title and action bar exist for the test to read; the
         * other hooks are replaced, so no intent parsing or data loading runs.
         */
        @Override protected void initTitleBar() { super.initTitleBar(); hooks.add("initTitleBar"); }
        @Override protected void initView() { hooks.add("initView"); }
        @Override protected void initData() { hooks.add("initData"); }
        @Override protected void loadData() { hooks.add("loadData"); }
    }

    @Test
    public void showsTitleBarLoadingAndToastAfterHooksInOrder() {
        // setup drives create, start and resume, and all five hooks must have been reached by the
        // time it returns.
        Recording activity = Robolectric.buildActivity(Recording.class).setup().get();
        assertEquals(Arrays.asList("parseIntent", "initTitleBar", "initView", "initData", "loadData"), activity.hooks);
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("转码声明", toolbar.getTitle());
        assertTrue(activity.getSupportActionBar().isShowing());

        // base_loading is expected to switch between VISIBLE and GONE, never INVISIBLE.
        activity.showLoading();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_loading).getVisibility());
        activity.hideLoading();
        assertEquals(View.GONE, activity.findViewById(R.id.base_loading).getVisibility());

        activity.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void executedUseCaseEndsWithTheActivity() {
        org.robolectric.android.controller.ActivityController<TransferStatementActivity> controller =
                Robolectric.buildActivity(TransferStatementActivity.class).setup();
        rx.observers.TestSubscriber<Object> subscriber = new rx.observers.TestSubscriber<>();
        controller.get().execute(new com.pelrevex.novel.usecase.base.UseCase() {
            @Override
            public rx.Observable buildObservable() {
                // never() emits nothing and never completes, so the subscriber can only become
                // unsubscribed through the activity.
                return rx.Observable.never();
            }
        }, subscriber);
        assertFalse(subscriber.isUnsubscribed());
        // If destroy did not release the subscription made by execute, the last assertion would
        // fail.
        controller.destroy();
        assertTrue(subscriber.isUnsubscribed());
    }
}
